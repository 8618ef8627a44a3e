/*
 * Drives the exhibitor list and detail screens under Robolectric, against the EventService from
 * Launcher.prepare() and the database that EventDatabase.install() writes. Each test opens screens
 * through ActivityUtility and follow, reads the list back as one line of text through rows, and
 * checks the shown views, the started intents or the service's recorded state. changeData edits
 * the app's SQLite file directly, so it must run after installData and before the screen reads the
 * changed data. The helpers flush the main looper after loading, binding and sorting, because that
 * work is posted there.
 */
package de.evvenix.apps.mevents.activity;

import static de.evvenix.apps.mevents.Launcher.follow;
import static de.evvenix.apps.mevents.Launcher.text;
import static de.evvenix.apps.mevents.Launcher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.activity.account.LoginActivity;
import de.evvenix.apps.mevents.activity.floorplan.InteractivFloorplanActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.stub.EventService;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exhibitor list and detail, fed by the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorTest {

	/**
	 * Fresh per test; tests read its state to see what the app sent, such as an account's set of
	 * favourite exhibitor ids.
	 */
	private EventService service;

	@Before
	public void installData() throws Exception {
		// The service is prepared before the database is installed and the context is initialized
		// on the Robolectric application, so every test starts from the same data.
		service = Launcher.prepare();
		EventDatabase.install();
		ApplicationContext.getInstance().initialize(RuntimeEnvironment.getApplication());
		// a login of an earlier test stays in the preferences ApplicationContext keeps
		ApplicationContext.getInstance().setUserLoggedIn(false);
	}

	/** Changes the app's event database as an earlier state of the service would have left it. */
	private static void changeData(String... statements) {
		// Uses the same file under Launcher.APP_DIR that the app opens; statements run one by one
		// with no transaction, and the handle is closed so the app's next open sees the changes.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Launcher.APP_DIR, "databases/mevents.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		for (String sql : statements)
			db.execSQL(sql);
		db.close();
	}

	/** Opens the exhibitor list as the bottom bar does and waits until the favourites are loaded. */
	private static Activity openList() throws Exception {
		// A plain Activity acts as the caller, so follow can pick up the intent that
		// dispExhibitorListView started from it.
		Activity from = Robolectric.setupActivity(Activity.class);
		ActivityUtility.dispExhibitorListView(from);
		Activity list = follow(from, ExhibitorListActivity.class);
		// Passes when no dialog was ever shown or the latest one has been dismissed, so it holds
		// whether or not loading put up a dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// Runs what loading left on the main looper, so the adapter holds its final rows before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The rows as the user reads them: section headers in brackets, favourites with a star. */
	private static String rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.exhibitorList);
		ListAdapter adapter = view.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, view);
			// Work posted while the row is bound is finished before its views are read.
			shadowOf(Looper.getMainLooper()).idle();
			TextView header = (TextView) row.findViewById(R.id.section_header_title);
			if (header != null) {
				out.append('[').append(header.getText()).append("] ");
				continue;
			}
			out.append(((TextView) row.findViewById(R.id.exhibitorNameTextView)).getText());
			ImageView icon = (ImageView) row.findViewById(R.id.isFavoriteIcon);
			// Compares the drawable's source resource id, so a star only counts when the adapter
			// set the icon from R.drawable.bookmark.
			out.append(shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.bookmark ? "* " : " ");
		}
		return out.toString().trim();
	}

	/** The row of one exhibitor, as the list shows it. */
	private static View row(Activity list, String name) {
		ListView view = (ListView) list.findViewById(R.id.exhibitorList);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			TextView text = (TextView) row.findViewById(R.id.exhibitorNameTextView);
			if (text != null && text.getText().toString().equals(name))
				return row;
		}
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Opens the sort dialog, clicks the given button in the latest dialog, then idles so the list
	 * is rebuilt before rows reads it.
	 */
	private static void sortBy(Activity list, int button) {
		list.findViewById(R.id.btnSettings_ProgramExhibitors).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listMarksTheServicesFavouritesSortsThemFirstAndShowsABoothOnThePlan() throws Exception {
		Activity from = Robolectric.setupActivity(Activity.class);
		// Links the device to an account the service knows; notifyLoggedIn then tells listeners,
		// so the list opened next loads that account's favourites.
		BusinessFacade.getInstance().connectDeviceToUserAccount(from, "anna.berg@example.org", "anna2013");
		LogonListenerManager.getInstance().notifyLoggedIn();
		Activity list = openList();
		assertEquals("[Main Sponsor] Bayer HealthCare [A] Aurora Pharma* [B] Bergmann Medical Devices [C] Cedar Diagnostics [D] Delta Medical Publishing",
				rows(list));

		row(list, "Cedar Diagnostics").findViewById(R.id.isFavoriteIcon).performClick();
		// A star click is sent on to the service: exhibitor 703 is now in the account's favourite
		// set.
		assertTrue(service.state.account("anna.berg@example.org").favoriteExhibitors.contains(703));
		sortBy(list, R.id.btnFavorite);
		// Favourites first drops the section headers: starred rows lead, the rest follow.
		assertEquals("Aurora Pharma* Cedar Diagnostics* Bayer HealthCare Bergmann Medical Devices Delta Medical Publishing", rows(list));
		row(list, "Aurora Pharma").findViewById(R.id.isFavoriteIcon).performClick();
		assertFalse(service.state.account("anna.berg@example.org").favoriteExhibitors.contains(701));
		// Unstarring keeps the current order, so Aurora Pharma stays first without its star until
		// the next sort.
		assertEquals("Aurora Pharma Cedar Diagnostics* Bayer HealthCare Bergmann Medical Devices Delta Medical Publishing", rows(list));

		row(list, "Aurora Pharma").findViewById(R.id.exhibitorNameTextView).performClick();
		Intent plan = shadowOf(list).getNextStartedActivity();
		assertEquals(InteractivFloorplanActivity.class.getName(), plan.getComponent().getClassName());
		// A name tap opens the plan on floor "0", the floor of this exhibitor's booth.
		assertEquals("0", plan.getStringExtra("floor_id"));
	}

	@Test
	public void refreshButtonRewritesExhibitorsBoothsAndContactsFromTheService() throws Exception {
		// All booths and contacts are gone and 701 is renamed before the list opens, so the
		// assertions below only pass if the refresh replaced them from the service.
		changeData("DELETE FROM booth", "DELETE FROM contact", "UPDATE exhibitor SET name = 'Aurora (old)' WHERE exhibitor_id = '701'");
		Activity list = openList();
		list.findViewById(R.id.btnRefresh).performClick();
		// The latest dialog must not be null here, so the refresh always shows one until it is
		// done.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		// "Aurora Pharma" being back proves the exhibitor row was rewritten.
		assertEquals("[Main Sponsor] Bayer HealthCare [A] Aurora Pharma [B] Bergmann Medical Devices [C] Cedar Diagnostics [D] Delta Medical Publishing",
				rows(list));

		ActivityUtility.dispExhibitorDetailView(list, "701");
		Activity detail = follow(list, ExhibitorDetailActivity.class);
		ListView booths = (ListView) detail.findViewById(R.id.boothListView);
		// Two booths came back for 701; row 1 is read through android.R.id.text1 and reads "A2".
		assertEquals(2, booths.getAdapter().getCount());
		assertEquals("A2", ((TextView) booths.getAdapter().getView(1, null, booths).findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Petra Wagner", text(detail, R.id.contactName));
		assertEquals("Leopoldstrasse 1 80802 Munich Germany", text(detail, R.id.contactStreet) + " " + text(detail, R.id.contactZipCode) + " "
				+ text(detail, R.id.contactCity) + " " + text(detail, R.id.contactCountry));
		assertEquals("+49 89 1234569", text(detail, R.id.contactFax));
		// A click with a null view still reaches the item listener; the plan opens on floor "0"
		// with a booth_id extra.
		booths.performItemClick(null, 0, booths.getItemIdAtPosition(0));
		Intent plan = shadowOf(detail).getNextStartedActivity();
		assertEquals(InteractivFloorplanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("0", plan.getStringExtra("floor_id"));
		assertTrue(plan.hasExtra("booth_id"));
	}

	@Test
	public void detailShowsLogoAndDescriptionCallsOrBrowsesAndPlaysTheSponsorsVideos() throws Exception {
		Activity from = Robolectric.setupActivity(Activity.class);
		ActivityUtility.dispExhibitorDetailView(from, "701");
		Activity detail = follow(from, ExhibitorDetailActivity.class);
		assertEquals("Aurora Pharma", text(detail, R.id.tvExhibitor));
		assertEquals("Research-based maker of incretin therapies.", text(detail, R.id.exhibitorDescription).trim());
		// The logo is set later than the text, so the test waits for the drawable.
		waitUntil(() -> ((ImageView) detail.findViewById(R.id.exhibitorLogo)).getDrawable() != null);

		detail.findViewById(R.id.contactTelephone1).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number goes into the tel: URI as stored, spaces included.
		assertEquals(Uri.parse("tel:+49 89 1234560"), call.getData());
		detail.findViewById(R.id.contactHomePage).performClick();
		Intent web = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://aurora-pharma.example"), web.getData());

		ActivityUtility.dispExhibitorDetailView(from, "705");
		Activity sponsor = follow(from, ExhibitorDetailActivity.class);
		// Exhibitor 705 gets its own description layout, and the plain description is hidden.
		assertEquals(View.VISIBLE, sponsor.findViewById(R.id.bayerDescriptionLayout).getVisibility());
		assertEquals(View.GONE, sponsor.findViewById(R.id.exhibitorDescription).getVisibility());
		sponsor.findViewById(R.id.ll_bloodclots).performClick();
		VideoPlayer player = follow(sponsor, VideoPlayer.class);
		assertEquals("Blood Clots", player.getTitle().toString());
		// The video URI is checked only by its file name ending.
		assertTrue(shadowOf((VideoView) player.findViewById(R.id.vv_video)).getVideoURIString().endsWith("Video1_Full_hd_Master_med.3gp"));
		// A video that cannot be loaded closes the loading dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The error listener is called with a null player, so it must not touch that argument; it
		// has to dismiss the loading dialog.
		shadowOf((VideoView) player.findViewById(R.id.vv_video)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(loading.isShowing());
		sponsor.findViewById(R.id.exhibitorSession).performClick();
		// The session link opens the sponsor's session in ProgramDetailActivity.
		assertEquals("Industry Symposium: Anticoagulation", text(follow(sponsor, ProgramDetailActivity.class), R.id.title));
	}

	@Test
	public void listPinsTheSponsorFiltersAndAsksAGuestToLogIn() throws Exception {
		Activity list = openList();
		assertEquals("[Main Sponsor] Bayer HealthCare [A] Aurora Pharma [B] Bergmann Medical Devices [C] Cedar Diagnostics [D] Delta Medical Publishing",
				rows(list));
		ImageView logo = (ImageView) row(list, "Aurora Pharma").findViewById(R.id.iv_exhibitorlogo);
		// Waits for the logo so image loading does not spill into the later steps.
		waitUntil(() -> logo.getDrawable() != null);
		((TextView) list.findViewById(R.id.searchText)).setText("med");
		// The search text keeps only names containing "med" in any case, with their headers.
		assertEquals("[B] Bergmann Medical Devices [D] Delta Medical Publishing", rows(list));
		// A guest's "favourites first" is the A to Z order.
		sortBy(list, R.id.btnFavorite);
		// The search text still reads "med", yet all five are listed without stars or headers, so
		// this sort does not reapply the filter.
		assertEquals("Bayer HealthCare Aurora Pharma Bergmann Medical Devices Cedar Diagnostics Delta Medical Publishing", rows(list));

		row(list, "Delta Medical Publishing").findViewById(R.id.exhibitorNameTextView).performClick();
		// An exhibitor with no booth gives this toast instead of opening the plan.
		assertEquals("Dieser Aussteller hat keinen Stand.", ShadowToast.getTextOfLatestToast());
		row(list, "Aurora Pharma").findViewById(R.id.isFavoriteIcon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// For a guest, a star click shows the notLoggedIn dialog instead of calling the service;
		// its positive button starts LoginActivity.
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(list.getString(R.string.notLoggedIn), shadowOf(login).getMessage());
		login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// Without the sponsor in the data, the list still filters and sorts.
		changeData("DELETE FROM exhibitor WHERE exhibitor_id = '705'");
		// With 705 deleted, the sort reloads the list from the database, and filtering must still
		// work without a sponsor row.
		sortBy(list, R.id.btnAZ);
		((TextView) list.findViewById(R.id.searchText)).setText("med");
		assertEquals("[B] Bergmann Medical Devices [D] Delta Medical Publishing", rows(list));
		sortBy(list, R.id.btnFavorite);
		// Without a sponsor, favourites first is the plain A to Z order of the four others.
		assertEquals("Aurora Pharma Bergmann Medical Devices Cedar Diagnostics Delta Medical Publishing", rows(list));
	}

	@Test
	public void detailHidesMissingContactDataAndClosesForAnUnknownExhibitor() {
		Activity from = Robolectric.setupActivity(Activity.class);
		// Exhibitor 702 has a phone but no fax, so only the fax row is hidden.
		ActivityUtility.dispExhibitorDetailView(from, "702");
		Activity detail = follow(from, ExhibitorDetailActivity.class);
		assertEquals(View.GONE, detail.findViewById(R.id.faxRow).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.phoneRow).getVisibility());
		// There is no exhibitor 799, so the detail screen finishes during setup.
		ActivityUtility.dispExhibitorDetailView(from, "799");
		assertTrue(follow(from, ExhibitorDetailActivity.class).isFinishing());
	}
}
