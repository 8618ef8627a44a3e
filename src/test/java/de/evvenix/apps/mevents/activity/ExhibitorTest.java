package de.evvenix.apps.mevents.activity;

import static de.evvenix.apps.mevents.Launcher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.UrlContent;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.stub.EventService;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Exhibitor list and detail, fed by the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorTest {

	private EventService service;

	@Before
	public void installData() throws Exception {
		service = EventService.ensureStarted();
		UrlContent.install();
		EventDatabase.install();
		ApplicationContext.getInstance().initialize(RuntimeEnvironment.getApplication());
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The rows as the user reads them: section headers in brackets, favourites with a star. */
	private static String rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.exhibitorList);
		ListAdapter adapter = view.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, view);
			shadowOf(Looper.getMainLooper()).idle();
			TextView header = (TextView) row.findViewById(R.id.section_header_title);
			if (header != null) {
				out.append('[').append(header.getText()).append("] ");
				continue;
			}
			out.append(((TextView) row.findViewById(R.id.exhibitorNameTextView)).getText());
			ImageView icon = (ImageView) row.findViewById(R.id.isFavoriteIcon);
			if (shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.bookmark)
				out.append('*');
			out.append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void explore() throws Exception {
		Activity from = Robolectric.setupActivity(Activity.class);
		BusinessFacade.getInstance().connectDeviceToUserAccount(from, "anna.berg@example.org", "anna2013");
		LogonListenerManager.getInstance().notifyLoggedIn();
		ActivityUtility.dispExhibitorListView(from);
		Activity list = follow(from, ExhibitorListActivity.class);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("ROWS " + rows(list));
	}
}
