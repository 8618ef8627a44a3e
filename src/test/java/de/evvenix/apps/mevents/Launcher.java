/*
 * Makes a Robolectric process look like a device with a freshly installed app, then drives the
 * app's start the way a user would. prepare starts the event service, wipes the import and
 * databases folders under APP_DIR, and installs the URL content handler, a connected WLAN and
 * mounted storage. startApp calls prepare, launches StartupActivity, accepts the disclaimer and
 * hands over to followStartedActivity. waitUntil is the polling loop the other helpers and the
 * tests share. It idles the main looper so that work posted by worker threads runs, which matters
 * wherever a worker rather than a click starts a screen or shows a dialog.
 */
package de.evvenix.apps.mevents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import de.evvenix.apps.mevents.activity.StartupActivity;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventService;

/**
 * Does Android's part for tests and the start: starts the app as the launcher would, accepts the
 * disclaimer and follows the started screens.
 */
public class Launcher {

	/**
	 * Hard-coded private data directory of the app's package. prepare clears two folders under it,
	 * and tests open the SQLite file in its databases folder directly.
	 */
	public static final File APP_DIR = new File("/data/data/de.evvenix.apps.mevents.easd2013");

	/**
	 * Starts the stand-in service, removes what an earlier run of the app wrote and gives what a device has: image
	 * content as a stream, a WLAN with a type name (Robolectric's default networks have none) and mounted storage.
	 */
	public static EventService prepare() throws Exception {
		EventService service = EventService.ensureStarted();
		// Clearing both folders first means the app finds none of the imported files or databases
		// that an earlier run left behind.
		delete(new File(APP_DIR, "import"));
		delete(new File(APP_DIR, "databases"));
		UrlContent.install();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		// The factory takes no type name, so the field is written by reflection; the network info
		// is then active with the type name WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(network).setActiveNetworkInfo(wifi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return service;
	}

	/**
	 * Deletes depth first, because File.delete removes only empty directories. A missing path
	 * lists as null and its delete call does nothing, so a first run with nothing to clear passes
	 * through quietly.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/** Launches StartupActivity, lets the splash, disclaimer and download run, returns the main screen. */
	public static Activity startApp() throws Exception {
		prepare();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Robolectric.buildActivity(StartupActivity.class, launch).setup();
		// Advances the main looper's clock by six seconds so that messages posted during setup
		// with a delay of up to that long are run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Polls rather than checking once, since the disclaimer may be shown only after work that
		// runs off the click.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		// Accepting leads to the next screen, whose intent followStartedActivity takes from the
		// application's queue.
		disclaimer.findViewById(R.id.btnOk).performClick();
		return followStartedActivity();
	}

	/** Builds and shows the next activity that the app started, waiting for it when a worker starts it. */
	public static Activity followStartedActivity() throws Exception {
		// A one-element array lets the lambda hand back the intent it polled, because a lambda may
		// capture only effectively final locals.
		Intent[] next = new Intent[1];
		// Reads the application's queue rather than an activity's, so starts from any context or
		// worker are seen; each call consumes one entry.
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Builds and shows the screen that from started, which must be of the given type. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Takes the next intent that from itself started. A different target fails the assertion
		// with both class names; if nothing was started, intent is null and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The cast is unchecked: id must name a TextView or a subclass such as EditText or Button.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds; workers run on their own threads meanwhile. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Sixty-second limit; with a 20 ms sleep per round, that is at most about 3000 rounds
		// before the AssertionError.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// Runs everything queued on the main looper, so results that workers posted reach the
			// UI before the condition is read again.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The texts a screen shows, one line each, as a user reads them. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A hidden or gone view contributes nothing, and neither does its subtree.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		// Each non-empty TextView, including buttons and edit fields, gives one line such as
		// "EditText: Kyoto"; children then follow depth first in layout order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}
}
