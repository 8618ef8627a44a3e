/*
 * Robolectric tests of session and talk details, talk lists, speakers and chairs, run against the
 * installed event database and the service's state. setUp starts the service, installs the
 * database and clears the login and comment-disclaimer flags. logIn links the device the way the
 * login screen does. Screens are opened through ActivityUtility from a bare activity and built
 * with Launcher.follow. Taps that load on a worker show a loading dialog first, so afterLoading
 * and alert wait through the main looper before a test checks what the worker started or reported.
 * changeData edits the SQLite file before a screen reads it.
 */
package de.evvenix.apps.mevents.activity;

import static de.evvenix.apps.mevents.Launcher.follow;
import static de.evvenix.apps.mevents.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.activity.floorplan.InteractivFloorplanActivity;
import de.evvenix.apps.mevents.activity.session.PersonDetailActivity;
import de.evvenix.apps.mevents.activity.session.ProgramCommunityActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.data.DataManager;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.stub.EventService;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.FileUtility;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Session and talk details with their actions, the talk lists, speakers, chairs and a chair's presentations. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * The Robolectric application, used as the Context for service calls.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		EventService.ensureStarted();
		EventDatabase.install();
		app = RuntimeEnvironment.getApplication();
		ApplicationContext.getInstance().initialize(app);
		ApplicationContext.getInstance().setUserLoggedIn(false);
		ApplicationContext.getInstance().setAcceptedDisclaimerOnComment(false);
	}

	/** Logs in with the calls LoginActivity makes. */
	private void logIn(String email, String password) {
		// Fails the test at once if the service refuses the credentials.
		assertTrue(BusinessFacade.getInstance().connectDeviceToUserAccount(app, email, password));
		LogonListenerManager.getInstance().notifyLoggedIn();
	}

	private ProgramDetailActivity session(int id) {
		Activity from = Robolectric.setupActivity(Activity.class);
		// ActivityUtility records the detail's intent on from, and follow builds the screen from
		// it.
		ActivityUtility.dispProgramDetailView(from, id);
		return follow(from, ProgramDetailActivity.class);
	}

	private TalkDetailActivity talk(long id) {
		Activity from = Robolectric.setupActivity(Activity.class);
		ActivityUtility.dispTalkDetailView(from, id);
		return follow(from, TalkDetailActivity.class);
	}

	/** Waits for the alert that a worker or a click shows and returns its message. */
	private String alert() throws Exception {
		// Polls because a worker may show the alert after the click has returned.
		Launcher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.dismiss();
		// Dismissing the dialog and resetting the shadow make the next call wait for a new dialog
		// instead of finding this one again.
		ShadowAlertDialog.reset();
		return shadowOf(alert).getMessage().toString();
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a new view at position, without recycling and without the list
		// laying out its children.
		return list.getAdapter().getView(position, null, list);
	}

	/** Waits until the loading dialog that a tap showed is closed, then runs what its worker posted after that. */
	private static void afterLoading() throws Exception {
		// Must run right after the tap, while the loading dialog is still the latest dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		Launcher.waitUntil(() -> !loading.isShowing());
		// One more idle after the dialog closes runs any start the worker posted to the UI thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Changes the app's event database before a screen reads it. */
	private static void changeData(String sql) {
		// Opens the file the app reads and closes it at once; the screen built afterwards reads
		// the changed data.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Launcher.APP_DIR, "databases/mevents.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql);
		db.close();
	}

	@Test
	public void sessionDetailShowsRoomChairsTalksAndOpensThem() throws Exception {
		ProgramDetailActivity detail = session(1004);
		assertEquals("Oral Session: Incretins", text(detail, R.id.title));
		assertEquals("Oral Presentation", text(detail, R.id.tv_groupandtype));
		assertEquals(detail.getString(R.string.room) + " Hall B", text(detail, R.id.info));
		// 11:00 to 12:30 is the 90 minutes that the calendar intent below repeats.
		assertTrue(text(detail, R.id.tvTime).endsWith(" 11:00 - 12:30"));
		assertEquals("1 chair", text(detail, R.id.tvChairCount));
		assertEquals("3 Presentations", text(detail, R.id.talksNumber));

		detail.findViewById(R.id.info).performClick();
		Intent plan = shadowOf(detail).getNextStartedActivity();
		assertEquals(InteractivFloorplanActivity.class.getName(), plan.getComponent().getClassName());
		// The floor plan receives the room as a long extra and the floor as a String extra.
		assertEquals(2L, plan.getLongExtra("room_id", -1));
		assertEquals("1", plan.getStringExtra("floor_id"));

		detail.findViewById(R.id.layoutChair).performClick();
		// The chair list is started by the worker behind the loading dialog.
		afterLoading();
		assertEquals(1004, shadowOf(detail).getNextStartedActivity().getIntExtra("sessionID", 0));
		// Started once, from its worker through the UI thread.
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.viewTalks).performClick();
		// The talk list receives the session as a long parentid extra.
		assertEquals(1004L, shadowOf(detail).getNextStartedActivity().getLongExtra("parentid", 0));

		detail.findViewById(R.id.btnCalendar).performClick();
		Intent calendar = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		assertEquals("Oral Session: Incretins", calendar.getStringExtra("title"));
		// 90 × 60000 = 5,400,000 ms between beginTime and endTime.
		assertEquals(90 * 60000L, calendar.getLongExtra("endTime", 0) - calendar.getLongExtra("beginTime", 0));
		assertEquals("Hall B", calendar.getStringExtra("eventLocation"));

		// One post exists on 1004, so its comments can be read.
		detail.findViewById(R.id.tvCommentStream).performClick();
		assertEquals(ProgramCommunityActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Opening the comments also records the session as DataManager's current prepared item.
		assertEquals(1004, DataManager.getInstance().currentPreparedItem.getId());
	}

	@Test
	public void loggedInUserAddsASessionSavesItsAbstractAndComments() throws Exception {
		logIn("tom.lee@example.org", "tom2013");
		ProgramDetailActivity detail = session(1004);
		detail.findViewById(R.id.btnPersonalProgram).performClick();
		// Adding is reported by an alert and also stored in the service account's program.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAddToPersonalProgram).performClick();
		assertEquals(detail.getString(R.string.addProgramSuccess), alert());
		assertTrue(EventService.ensureStarted().state.account("tom.lee@example.org").program.contains(1004));

		detail.findViewById(R.id.btnSettings_ProgramExhibitors).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
		assertEquals(detail.getString(R.string.save_for_later_finish), alert());
		// Saving writes the abstract as 4007.pdf in the abstract directory, and its first bytes
		// show that it is a PDF.
		File saved = new File(FileUtility.createAbstractDirectory(detail), "4007.pdf");
		// ISO-8859-1 maps every byte to one char, so binary content decodes without error.
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1").startsWith("%PDF"));

		detail.findViewById(R.id.btnComment).performClick();
		// This is the first comment here, so the disclaimer comes first: setUp cleared its flag.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.commentEditTextView).setText("Slides, please.");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
		assertTrue(EventService.ensureStarted().state.posts.stream().anyMatch(p -> p.programItemId() == 1004 && p.content().equals("Slides, please.")));
		// After sending, the detail opens the comments screen for a result.
		assertEquals(ProgramCommunityActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void sessionActionsThatCannotBeDoneSaySo() throws Exception {
		ProgramDetailActivity detail = session(1006);
		// No post on 1006: nothing to read.
		assertEquals(View.GONE, detail.findViewById(R.id.btnChat).getVisibility());
		// Logged out, adding to the program is refused with an alert.
		detail.findViewById(R.id.tvPersonalProgram).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAddToPersonalProgram).performClick();
		assertEquals(detail.getString(R.string.notLoggedIn), alert());

		// The app believes it is logged in, but the service has no user on this device any more.
		logIn("tom.lee@example.org", "tom2013");
		// Unlinks the device on the service side only; the app's logged-in flag stays set.
		assertTrue(BusinessFacade.getInstance().disconnectDeviceFromUserAccount(app));
		detail.findViewById(R.id.tvPersonalProgram).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAddToPersonalProgram).performClick();
		assertEquals(detail.getString(R.string.addProgramFailed), alert());

		// With the disclaimer marked accepted, the write dialog opens directly, and sending it
		// empty is refused.
		ApplicationContext.getInstance().setAcceptedDisclaimerOnComment(true);
		detail.findViewById(R.id.tvPostComment).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
		assertEquals(detail.getString(R.string.comment_empty), alert());
	}

	@Test
	public void talksOfASessionOpenATalkWithAbstractWebcastAndOtherTalks() throws Exception {
		// Removing every person of presentation 2003 gives the talk without an author that the
		// recycled-row check needs.
		changeData("DELETE FROM presentation_person WHERE presentation_id = 2003");
		Activity from = Robolectric.setupActivity(Activity.class);
		ActivityUtility.dispTalkListViewBySession(from, 1004);
		TalkListActivity talks = follow(from, TalkListActivity.class);
		ListView list = (ListView) talks.findViewById(R.id.talkList);
		// Session 1004 has three talks.
		assertEquals(3, list.getAdapter().getCount());
		View second = row(list, 1);
		assertEquals("DPP-4 inhibitors and heart failure", ((TextView) second.findViewById(R.id.tvTalk)).getText());
		assertEquals("John Smith", ((TextView) second.findViewById(R.id.tvAuthor)).getText());
		// The row, recycled for the talk without an author, shows no author.
		assertEquals("", ((TextView) list.getAdapter().getView(2, second, list).findViewById(R.id.tvAuthor)).getText().toString());
		row(list, 0).findViewById(R.id.talk_text_row).performClick();
		// Opening a talk loads on a worker, and the detail is started from there.
		afterLoading();
		// followStartedActivity reads the application's queue, so the detail is found wherever it
		// was started from.
		TalkDetailActivity detail = (TalkDetailActivity) Launcher.followStartedActivity();
		// The row starts the detail once, on the UI thread.
		assertNull(shadowOf(talks).getNextStartedActivity());

		assertEquals("GLP-1 receptor agonists in type 2 diabetes", text(detail, R.id.titleGui));
		assertEquals("Maria Keller", text(detail, R.id.speakerName));
		assertEquals("Room: Hall B", text(detail, R.id.infoGui));
		detail.findViewById(R.id.btnAbstract).performClick();
		Intent pdf = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("application/pdf", pdf.getType());
		// The PDF intent points to a local file, whose path is read back to check its content.
		assertTrue(new String(Files.readAllBytes(new File(pdf.getData().getPath()).toPath()), "ISO-8859-1").startsWith("%PDF"));

		// Presentation 9001 is on the webcast list: its player page opens.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnViewAbstract).getVisibility());
		detail.findViewById(R.id.btnViewAbstract).performClick();
		Intent stream = shadowOf(detail).getNextStartedActivity();
		assertEquals(StreamingHTMLActivity.class.getName(), stream.getComponent().getClassName());
		assertEquals(EventService.HOST + "/webcast/player?presentation=9001", stream.getStringExtra("stream"));

		// Post 3 is on 2001.
		detail.findViewById(R.id.btnChat).performClick();
		assertEquals(ProgramCommunityActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
		assertEquals(2001, DataManager.getInstance().currentPreparedItem.getId());

		// The link lists all of the speaker's talks, four in total.
		detail.findViewById(R.id.allPresentation_layout).performClick();
		TalkListActivity others = follow(detail, TalkListActivity.class);
		assertEquals("Maria Keller", text(others, R.id.speakerName));
		assertEquals(4, ((ListView) others.findViewById(R.id.talkList)).getAdapter().getCount());
	}

	@Test
	public void loggedInUserKeepsAPosterInLibraryAndProgramAndOpensIt() throws Exception {
		logIn("tom.lee@example.org", "tom2013");
		TalkDetailActivity detail = talk(2004);
		detail.findViewById(R.id.tvPoster).performClick();
		Intent pdf = shadowOf(detail).getNextStartedActivity();
		assertEquals("application/pdf", pdf.getType());
		// The poster's PDF is named after the talk id.
		assertTrue(pdf.getData().getPath().endsWith("/poster_2004.pdf"));

		detail.findViewById(R.id.btnPersonalProgram).performClick();
		// The same dialog offers the library and the personal program; each needs its own tap.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAddToLibrary).performClick();
		assertEquals(detail.getString(R.string.add_talk_to_library_success), alert());
		detail.findViewById(R.id.btnPersonalProgram).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnAddToPersonalProgram).performClick();
		assertEquals(detail.getString(R.string.addTalkSuccess), alert());
		assertTrue(EventService.ensureStarted().state.account("tom.lee@example.org").program.contains(2004));

		detail.findViewById(R.id.btnCalendar).performClick();
		assertEquals("Retinopathy screening by smartphone", shadowOf(detail).getNextStartedActivity().getStringExtra("title"));

		ActivityUtility.dispFavorites(detail);
		// The favourites page counts the poster kept in the library: 1.
		assertEquals("1", text(follow(detail, Favorites.class), R.id.tv_postercount));
	}

	@Test
	public void speakersAndChairsLeadToTheirPresentations() throws Exception {
		ProgramActivity menu = Robolectric.setupActivity(ProgramActivity.class);
		menu.findViewById(R.id.tRpresenters).performClick();
		// The presenters row leads to the program list, which in turn starts the speaker list.
		SpeakerListActivity speakers = follow(follow(menu, ProgramListActivity.class), SpeakerListActivity.class);
		ListView list = (ListView) speakers.findViewById(R.id.speakerList);
		// Stays -1 if no row matches; only enabled rows are compared by name.
		int rossi = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().isEnabled(i) && "Lucia Rossi".equals(((TextView) row(list, i).findViewById(android.R.id.text1)).getText()))
				rossi = i;
		shadowOf(list).performItemClick(rossi);
		TalkListActivity talks = follow(speakers, TalkListActivity.class);
		assertEquals("Lucia Rossi", text(talks, R.id.speakerName));
		// The speaker's talk list shows four talks.
		assertEquals(4, ((ListView) talks.findViewById(R.id.talkList)).getAdapter().getCount());

		// The service has no photo of Akiko Tanaka's user.
		changeData("UPDATE person SET user_id = 699 WHERE _id = 3006");
		Activity from = Robolectric.setupActivity(Activity.class);
		ActivityUtility.dispChairListView(from, 1009);
		ChairListActivity chairs = follow(from, ChairListActivity.class);
		list = (ListView) chairs.findViewById(R.id.chairList);
		// Rows for the two chairs. The second row is built twice, so its extra copy can be used to
		// test recycling.
		View tanaka = row(list, 0), nilsson = row(list, 1);
		View recycled = row(list, 1);
		assertNotNull(((ImageView) recycled.findViewById(R.id.imageViewAuthor)).getDrawable());
		// A row with a photo, reused for a chair without one, must clear its image rather than
		// keep the old drawable.
		recycled = list.getAdapter().getView(0, recycled, list);
		assertNull(((ImageView) recycled.findViewById(R.id.imageViewAuthor)).getDrawable());
		assertEquals("Akiko Tanaka", ((TextView) tanaka.findViewById(R.id.tvAuthor)).getText());
		// A chair with no talks starts nothing when tapped.
		assertEquals("0 talk(s)", ((TextView) tanaka.findViewById(R.id.tvTalk)).getText());
		tanaka.performClick();
		assertEquals(null, shadowOf(chairs).getNextStartedActivity());
		assertEquals("3 talk(s)", ((TextView) nilsson.findViewById(R.id.tvTalk)).getText());
		nilsson.performClick();
		// A chair with talks opens a person detail that lists three presentations.
		PersonDetailActivity person = follow(chairs, PersonDetailActivity.class);
		assertEquals("Henrik Nilsson", text(person, R.id.tvAuthor));
		ListView presentations = (ListView) person.findViewById(R.id.talkList);
		assertEquals(3, presentations.getAdapter().getCount());
		row(presentations, 0).performClick();
		// The first presentation opens talk 2012, whose id travels as a long extra.
		assertEquals(2012L, shadowOf(person).getNextStartedActivity().getLongExtra("id", 0));
	}

	@Test
	public void aTalkWithoutTypeNameAuthorsRoomOrAbstractFileOpensAndSaysSo() throws Exception {
		// Raw rows are written straight into the database, so this talk lacks a type name, an
		// author, a known room and an abstract file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Launcher.APP_DIR, "databases/mevents.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// A type without a name, no author, no room 9; the service has no abstract 4099.
		db.execSQL("INSERT INTO presentationtypelist VALUES (3, NULL)");
		db.execSQL("INSERT INTO presentation (_id, from_date, to_date, created_date, change_date, text, day, room_id, type_id) VALUES (2099,"
				+ " '2013-09-24 15:00:00', '2013-09-24 15:20:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'Late-breaking trial',"
				+ " '2013-09-24 00:00:00', 9, 3)");
		db.execSQL("INSERT INTO abstract (_id, created_date, change_date, text, day, presentation_id) VALUES (4099, '2013-08-01 12:00:00',"
				+ " '2013-09-01 12:00:00', 'Late-breaking trial', '2013-09-24 00:00:00', 2099)");
		db.close();
		TalkDetailActivity detail = talk(2099);
		assertEquals("Late-breaking trial", text(detail, R.id.titleGui));
		// With no room 9 the label ends after "Room: ", and tapping it starts nothing.
		assertEquals("Room: ", text(detail, R.id.infoGui));
		// With no authors, the all-presentations link is hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.allPresentation_layout).getVisibility());
		detail.findViewById(R.id.infoGui).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());

		// What the (hidden) abstract button runs: the service sends no file, and none is left to be taken as cached.
		detail.displayAbstract();
		assertEquals(detail.getString(R.string.getAbstractFailed), alert());
		// The failed download leaves no file under the abstract name, so a later open cannot
		// mistake it for a cached copy.
		assertFalse(new File(FileUtility.createAbstractDirectory(detail), "abstract_4099.pdf").exists());
	}

	@Test
	public void aSessionWithOneTalkOpensTheTalkAndATalkWithoutAbstractSaysSo() throws Exception {
		Activity from = Robolectric.setupActivity(Activity.class);
		// Session 1002 has one talk, so the list finishes at once and opens that talk.
		ActivityUtility.dispTalkListViewBySession(from, 1002);
		TalkListActivity talks = follow(from, TalkListActivity.class);
		assertTrue(talks.isFinishing());
		assertEquals(2012L, shadowOf(talks).getNextStartedActivity().getLongExtra("id", 0));

		TalkDetailActivity detail = talk(2003);
		// Not a poster, and its speakers did not agree to a webcast.
		assertEquals(View.GONE, detail.findViewById(R.id.btnViewAbstract).getVisibility());
		// Talk 2003 has no abstract, so the button shows only a notice.
		detail.findViewById(R.id.btnAbstract).performClick();
		assertEquals(detail.getString(R.string.abstract_empty), alert());
	}
}
