/*
 * Robolectric tests of the account screens against the service's shared ServiceState, checking
 * both what the screens show and what the service recorded. start prepares the device, installs
 * the event database and clears the login flag on the ApplicationContext singleton. It then builds
 * a bare activity, home, from which ActivityUtility launches screens; each screen is built from
 * the intent home recorded. login and logIn drive LoginActivity, whose checks run on worker
 * threads. They poll with waitUntil and use fetching to hold assertions until no program fetch or
 * login check is still running. The tests rely on the accounts, sessions and photos the service is
 * seeded with.
 */
package de.evvenix.apps.mevents.activity;

import static de.evvenix.apps.mevents.Launcher.text;
import static de.evvenix.apps.mevents.Launcher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.activity.account.LoginActivity;
import de.evvenix.apps.mevents.activity.account.RegisterActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.OtherDataImportHelper;
import de.evvenix.apps.mevents.business.PersonalProgramFetcher;
import de.evvenix.apps.mevents.database.ExhibitorSQL;
import de.evvenix.apps.mevents.database.ProfileSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.stub.EventService;
import de.evvenix.apps.mevents.stub.ServiceState;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.ProgressContext;
import de.evvenix.apps.mevents.utility.listener.PersonalProgramFetchingListener;
import de.evvenix.apps.mevents.utility.listener.PersonalProgramFetchingListenerManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Log in, register, log out, the account page with its photo, and the barcode page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Email of an account the service already knows; logIn pairs it with its password.
	 */
	private static final String ANNA = "anna.berg@example.org";
	/**
	 * The service's live state. Tests read accounts, devices and mails from it, and it is also the
	 * monitor two tests hold to keep the service from answering.
	 */
	private ServiceState service;
	/**
	 * Bare activity that serves only as the origin of launched screens and as the Context for SQL
	 * helpers and preferences.
	 */
	private Activity home;

	@Before
	public void start() throws Exception {
		service = Launcher.prepare().state;
		EventDatabase.install();
		ApplicationContext.getInstance().initialize(RuntimeEnvironment.getApplication());
		// a fresh install: nobody is logged in (the context's preferences outlive one test)
		ApplicationContext.getInstance().setUserLoggedIn(false);
		home = Robolectric.setupActivity(Activity.class);
	}

	private ServiceState.Account deviceUser() {
		// The service keys devices by application token. A null result means this device is linked
		// to no account, which the logout test expects.
		return service.devices.get(ApplicationContext.getInstance().getApplicationToken());
	}

	/** A program fetch runs, or one of the login screen's checks (email, password, lost password) that may start one. */
	private static boolean fetching() {
		// Scans every live thread. A PersonalProgramFetcher thread counts, and so does any thread
		// with a frame whose class name starts with LoginActivity's, which includes its inner
		// classes. Waiting for this to turn false keeps a test from asserting while such a worker
		// may still write.
		return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() instanceof PersonalProgramFetcher
				|| Arrays.stream(t.getValue()).anyMatch(frame -> frame.getClassName().startsWith(LoginActivity.class.getName())));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null for no dialog, for a ProgressDialog (which extends AlertDialog) and for a
		// dismissed dialog, so polling on a non-null alert waits for a real message rather than a
		// loading indicator.
		return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Opens the login screen as BaseActivity.goMyAccount does for a logged-out user and enters email, then password. */
	private ActivityController<LoginActivity> login(String email, String password) throws Exception {
		// ActivityUtility records the start on home, and the next line builds LoginActivity from
		// that intent.
		ActivityUtility.dispLoginView(home);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		type(login.get(), R.id.email, email);
		login.get().findViewById(R.id.btnNext).performClick();
		ViewFlipper pages = (ViewFlipper) login.get().findViewById(R.id.viewFlipper1);
		// Any of three outcomes ends the wait: the flipper turns to the password page for a known
		// address, another screen is started for an unknown one, or an alert reports a failure.
		waitUntil(() -> pages.getDisplayedChild() == 1 || shadowOf(login.get()).peekNextStartedActivity() != null || alert() != null);
		// A null password stops on the password page, so the caller can inspect it or close the
		// screen.
		if (password != null) {
			type(login.get(), R.id.passinfo, password);
			login.get().findViewById(R.id.ibtnLogin).performClick();
		}
		return login;
	}

	private void logIn() throws Exception {
		ActivityController<LoginActivity> login = login(ANNA, "anna2013");
		// isFinishing alone is not enough, since the program fetch that the login starts may still
		// be running.
		waitUntil(() -> login.get().isFinishing() && !fetching());
		login.pause().stop().destroy();
	}

	/**
	 * Takes from's next started intent, checks that it targets type and builds that screen; the
	 * same steps as Launcher.follow.
	 */
	private <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The button's dialog holds a Spinner as the first child of its view. The entry equal to item
	 * is selected before confirming. If nothing matches, the old selection stays and the returned
	 * text differs from item, so the caller's assertEquals fails. Idling runs what the confirm
	 * handler posted.
	 */
	private static String pick(int button, Activity screen, String item) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Spinner spinner = (Spinner) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).equals(item))
				spinner.setSelection(i);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return String.valueOf(spinner.getSelectedItem());
	}

	@Test
	public void logInLoadsProfilePhotoAndPersonalProgram() throws Exception {
		// Stopping on the password page shows that the address is known; the screen is then closed
		// without logging in.
		ActivityController<LoginActivity> login = login(ANNA, null);
		assertEquals(1, ((ViewFlipper) login.get().findViewById(R.id.viewFlipper1)).getDisplayedChild());
		login.pause().stop().destroy();
		// A copy-on-write list, since the listener may be called off the test thread while the
		// test thread reads the list.
		List<Object> fetches = new CopyOnWriteArrayList<>();
		PersonalProgramFetchingListener fetched = fetches::add;
		PersonalProgramFetchingListenerManager.getInstance().addPersonalProgramFetchingListener(fetched);
		logIn();
		PersonalProgramFetchingListenerManager.getInstance().removePersonalProgramFetchingListener(fetched);
		// Exactly one fetch: logging in downloads the personal program once.
		assertEquals(1, fetches.size());
		assertTrue(ApplicationContext.getInstance().isUserLoggedIn());
		assertEquals(ANNA, deviceUser().email);
		assertEquals("Berg", new ProfileSQL(home).getProfileFromPref().getSurname());
		// The photo file and the favourite session 1004 come from the data the service holds for
		// this account.
		assertTrue(new File(home.getFilesDir(), "mydata/myphoto.png").length() > 0);
		assertTrue(home.getSharedPreferences("session_in_favorite", 0).contains("1004"));
	}

	@Test
	public void unknownEmailLeadsToRegistrationWhichLogsTheNewUserIn() throws Exception {
		LoginActivity login = login("new.user@example.org", null).get();
		ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		assertEquals("new.user@example.org", ((TextView) register.get().findViewById(R.id.etEmailRegist)).getText().toString());
		type(register.get(), R.id.etPasswordRegist, "secret");
		type(register.get(), R.id.etFirstnameRegist, "Nina");
		type(register.get(), R.id.etLastnameRegist, "Neu");
		// Registering does not hold up the screen while the service is busy.
		synchronized (service) {
			register.get().findViewById(R.id.ibtnRegister).performClick();
		}
		// Registration ends by starting the next screen, and the wait also covers the program
		// fetch that follows it.
		waitUntil(() -> shadowOf(register.get()).peekNextStartedActivity() != null && !fetching());
		assertEquals("Neu", service.account("new.user@example.org").surname);
		assertEquals("new.user@example.org", deviceUser().email);
		assertTrue(ApplicationContext.getInstance().isUserLoggedIn());
		// The screen started after registering is the account page, filled with the names just
		// entered.
		MyAccountActivity account = open(register.get(), MyAccountActivity.class);
		assertEquals("Nina Neu", text(account, R.id.etFirstName) + " " + text(account, R.id.etLastName));
		register.pause().stop().destroy();
	}

	@Test
	public void wrongPasswordLostPasswordAndTakenEmailAreRefused() throws Exception {
		ActivityController<LoginActivity> login = login(ANNA, "wrong");
		waitUntil(() -> alert() != null);
		assertEquals(login.get().getString(R.string.alertPassword), alert());
		assertFalse(ApplicationContext.getInstance().isUserLoggedIn());
		login.get().findViewById(R.id.tV_lostPassword).performClick();
		// Waits for a message other than the password alert, so that the earlier dialog is not
		// taken for the lost-password confirmation.
		waitUntil(() -> alert() != null && !alert().equals(login.get().getString(R.string.alertPassword)));
		assertEquals(login.get().getString(R.string.request_password_text), alert());
		// The service appends each lost-password request's address, so the last entry belongs to
		// this tap.
		assertEquals(ANNA, service.forgotPasswordMails.get(service.forgotPasswordMails.size() - 1));
		login.pause().stop().destroy();

		ActivityUtility.dispRegisterView(home, ANNA);
		RegisterActivity register = open(home, RegisterActivity.class);
		type(register, R.id.etPasswordRegist, "other");
		// The count is taken before the tap to show that registering with a taken address adds no
		// account.
		int accounts = service.accounts.size();
		register.findViewById(R.id.ibtnRegister).performClick();
		waitUntil(() -> register.getString(R.string.alertEmail).equals(alert()));
		assertEquals(accounts, service.accounts.size());
	}

	@Test
	public void aBusyServiceLeavesTheLoginScreenRespondingAndAFailedEmailCheckIsReported() throws Exception {
		ActivityUtility.dispLoginView(home);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		type(login, R.id.email, ANNA);
		// The service answers nobody while this holds it: the taps return at once all the same.
		synchronized (service) {
			login.findViewById(R.id.btnNext).performClick();
			login.findViewById(R.id.tV_lostPassword).performClick();
			// While the monitor is held, neither result exists yet, because both taps returned
			// without waiting for the service.
			assertNull(shadowOf(login).getNextStartedActivity());
			assertNull(alert());
		}
		// Once the monitor is released, both answers arrive: the password page and the
		// lost-password confirmation.
		waitUntil(() -> ((ViewFlipper) login.findViewById(R.id.viewFlipper1)).getDisplayedChild() == 1 && alert() != null);
		assertEquals(login.getString(R.string.request_password_text), alert());
		// Dismissed so that the next alert check sees only new dialogs.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// The service no longer knows the event: the known address is not taken for a new one.
		ApplicationContext.getInstance().setEventID(1);
		// Here the check fails, so no registration screen follows; only the system-error alert
		// appears.
		ActivityController<LoginActivity> failed = login(ANNA, null);
		assertNull(shadowOf(failed.get()).getNextStartedActivity());
		assertEquals(login.getString(R.string.systemError), alert());
	}

	@Test
	public void settingsDialogLogsOutAndClearsLocalData() throws Exception {
		logIn();
		// A local exhibitor favourite, set so the test can show that logging out clears it too.
		new ExhibitorSQL(home).markFavorite(701, true);
		ActivityUtility.dispMyAccountView(home);
		MyAccountActivity account = open(home, MyAccountActivity.class);
		account.findViewById(R.id.btnSettings).performClick();
		// The logout button lives in the dialog that the settings button shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnLogout).performClick();
		assertNull(deviceUser());
		assertFalse(ApplicationContext.getInstance().isUserLoggedIn());
		assertTrue(account.isFinishing());
		// Logging out empties the favourite and profile preferences, clears the exhibitor
		// favourite and deletes the stored photo.
		assertTrue(home.getSharedPreferences("session_in_favorite", 0).getAll().isEmpty());
		assertTrue(home.getSharedPreferences("profile", 0).getAll().isEmpty());
		assertFalse(new ExhibitorSQL(home).getByID("701").isFavorite());
		assertFalse(new File(home.getFilesDir(), "mydata/myphoto.png").exists());
	}

	@Test
	public void accountPageSavesProfileChoicesAndUploadsAPhoto() throws Exception {
		logIn();
		// the pickers list what the start's import of countries and titles wrote
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/de.evvenix.apps.mevents.easd2013/databases/mevents.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		db.delete("country", null, null);
		db.delete("title", null, null);
		db.close();
		OtherDataImportHelper other = new OtherDataImportHelper(home, new ProgressContext());
		other.start();
		// join waits for the import thread, so the account page reads the tables only after the
		// import has filled them.
		other.join();
		ActivityUtility.dispMyAccountView(home);
		MyAccountActivity account = open(home, MyAccountActivity.class);
		// The gender stored with the profile is shown before any change is made.
		assertEquals("Female", ((TextView) account.findViewById(R.id.tvGender)).getText().toString());
		assertEquals("Male", pick(R.id.ibtnGenderList, account, "Male"));
		assertEquals("Japan", pick(R.id.ibtnCountryList, account, "Japan"));
		assertEquals("Prof. Dr.", pick(R.id.ibtnTitleList, account, "Prof. Dr."));
		type(account, R.id.etCity, "Kyoto");
		account.findViewById(R.id.btnSaveMyprofile).performClick();
		// The service account is read without waiting, so the test expects the save to have
		// reached the service when performClick returns.
		ServiceState.Account anna = service.account(ANNA);
		// The test expects Male to be stored as Boolean.TRUE, and the chosen country, title and
		// city to be stored as the ids 9 and 1 and the text.
		assertEquals(Boolean.TRUE, anna.gender);
		assertEquals("9 1 Kyoto", anna.countryId + " " + anna.titleId + " " + anna.city);

		// The image view opens the photo page for a result.
		account.findViewById(R.id.iv_exhibitorlogo).performClick();
		Intent photoPage = shadowOf(account).getNextStartedActivityForResult().intent;
		MyPhotoProfileActivity photo = Robolectric.buildActivity(MyPhotoProfileActivity.class, photoPage).setup().get();
		photo.findViewById(R.id.btnPicture).performClick();
		Intent gallery = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK + " image/*", gallery.getAction() + " " + gallery.getType());
		photo.findViewById(R.id.btnPhoto).performClick();
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// Plays the camera returning a 64 × 48 bitmap in the data extra.
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		photo.findViewById(R.id.btnApply).performClick();
		// The upload is expected at half the captured width: 64 becomes 32.
		assertEquals(32, BitmapFactory.decodeByteArray(anna.photo, 0, anna.photo.length).getWidth());
		// Hands the photo page's result code back to the account page, which then shows the new
		// photo.
		shadowOf(account).receiveResult(photoPage, shadowOf(photo).getResultCode(), null);
		ImageView shown = (ImageView) account.findViewById(R.id.iv_exhibitorlogo);
		// The account page is expected to show the photo at 16 pixels wide, a quarter of the 64
		// captured.
		assertEquals(16, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void barcodeButtonOpensTheStoredProfilesBarcodePage() throws Exception {
		logIn();
		ActivityUtility.dispMyAccountView(home);
		MyAccountActivity account = open(home, MyAccountActivity.class);
		account.findViewById(R.id.btnBarcode).performClick();
		MyBarcodeActivity barcode = open(account, MyBarcodeActivity.class);
		// The barcode page loads the service host's barcode URL for the id stored with the
		// profile.
		assertEquals(EventService.HOST + "/barcode/c0000000-0000-0000-0000-000000000501",
				shadowOf((WebView) barcode.findViewById(R.id.wvBarcode)).getLastLoadedUrl());
	}
}
