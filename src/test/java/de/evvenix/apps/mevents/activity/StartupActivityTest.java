/*
 * Drives the app's start from the launcher two ways and checks where each one ends up. The online
 * start goes through Launcher.startApp and checks the reached activity, the event database file,
 * row counts from the SQL helpers and the flags ApplicationContext holds afterwards. The offline
 * start builds StartupActivity with no active network, advances the main looper until a dialog
 * shows, and accepts it. It then expects the main screen to be started with no database file
 * written.
 */
package de.evvenix.apps.mevents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.database.BoothSQL;
import de.evvenix.apps.mevents.database.CountrySQL;
import de.evvenix.apps.mevents.database.ExhibitorSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.database.TitleSQL;

/** Job 1: the start from the launcher to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

	@Test
	public void newUserStartDownloadsTheEventDataAndImportsExhibitorsAndOtherData() throws Exception {
		Activity main = Launcher.startApp();
		assertEquals(MainScreenActivity.class, main.getClass());
		assertTrue(new java.io.File(Launcher.APP_DIR, "databases/mevents.sqlite").exists());
		// The downloaded database holds three talk days, so the SQL helpers read the file that was
		// just fetched.
		assertEquals(3, new SessionSQL(main).getAllTalkDayList().size());

		ApplicationContext context = ApplicationContext.getInstance();
		assertTrue(context.isAcceptedDisclaimerOnLaunch());
		assertTrue(context.isExhibitorListLoaded());
		assertTrue(context.isOtherDataImported());
		// feedBackEmail is a static field of StartupActivity, filled during the start with the
		// address the service returned.
		assertEquals("feedback@congress.example", StartupActivity.feedBackEmail);
		ExhibitorSQL exhibitors = new ExhibitorSQL(main);
		assertEquals(5, exhibitors.getList().size());
		// Only the first exhibitor of the list is checked, and it owns two booth rows.
		assertEquals(2, new BoothSQL(main).getByExhibitorID(exhibitors.getList().get(0).getExhibitorId()).size());
		assertEquals(10, new CountrySQL(main).getList().size());
		assertEquals(4, new TitleSQL(main).getList().size());
	}

	@Test
	public void offlineStartOffersTheMainScreenOnly() throws Exception {
		Launcher.prepare();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info makes the device appear offline to anything that asks
		// ConnectivityManager.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// This moves the main looper's clock six seconds ahead, so work posted with a delay inside
		// that span runs before the dialog is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the click posted to the main thread, so the finish and the next activity
		// start have happened before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(startup.isFinishing());
		assertEquals(MainScreenActivity.class, Launcher.followStartedActivity().getClass());
		// The offline path must leave no database behind.
		assertTrue(!new java.io.File(Launcher.APP_DIR, "databases/mevents.sqlite").exists());
	}
}
