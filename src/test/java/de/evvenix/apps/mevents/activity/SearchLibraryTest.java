/*
 * Exercises search, the personal program and the library lists against the stub EventService and
 * EventDatabase. Setup reinstalls the data, reinitializes ApplicationContext, clears the device
 * token and logs out, so each test starts as an unregistered device. logIn registers the device
 * for the stub account, notifies the logon listeners and runs PersonalProgramFetcher to
 * completion, which the personal-program and library tests need before they open their screens.
 * Rows are found by rendered text through the adapter, and clickable sub-views are tapped
 * directly. Downloads are checked through the ACTION_VIEW intent with a PDF type, which viewedPdf
 * turns back into a file.
 */
package de.evvenix.apps.mevents.activity;

import static de.evvenix.apps.mevents.Launcher.follow;
import static de.evvenix.apps.mevents.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.business.PersonalProgramFetcher;
import de.evvenix.apps.mevents.database.PresentationSQL;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.stub.EventService;
import de.evvenix.apps.mevents.utility.ActivityUtility;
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
import org.robolectric.shadows.ShadowToast;

/** Search (sessions, talks, people, abstracts), the personal program and the library lists, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class SearchLibraryTest {

	/**
	 * Kept so a test can read the stub's account state after the app changes it on the service
	 * side.
	 */
	private EventService service;

	@Before
	public void installData() throws Exception {
		service = EventService.ensureStarted();
		EventDatabase.install();
		ApplicationContext.getInstance().initialize(RuntimeEnvironment.getApplication());
		// Each test starts as a fresh install: no device token, nobody logged in.
		ApplicationContext.getInstance().setApplicationToken("");
		ApplicationContext.getInstance().setUserLoggedIn(false);
	}

	/** Logs anna in as LoginActivity does and fetches her personal program on its own thread. */
	static void logIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertTrue(BusinessFacade.getInstance().connectDeviceToUserAccount(app, "anna.berg@example.org", "anna2013"));
		LogonListenerManager.getInstance().notifyLoggedIn();
		PersonalProgramFetcher fetcher = new PersonalProgramFetcher(app);
		// start followed by join runs the fetch on its own thread but blocks until it ends, so the
		// program is stored before the caller goes on.
		fetcher.start();
		fetcher.join();
	}

	/** The list row that shows the text, as built by the list's adapter. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View view = list.getAdapter().getView(i, null, list);
			// Matches when the row's rendered texts contain text anywhere, first position wins.
			// Returns null when no row matches, which tests use to prove an item is gone.
			if (Launcher.texts(view).contains(text))
				return view;
		}
		return null;
	}

	static String rows(ListView list) {
		// Joins every row's rendered texts into one string, used for substring checks and as a
		// failure message.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.append(Launcher.texts(list.getAdapter().getView(i, null, list)));
		return out.toString();
	}

	static File viewedPdf(Activity activity) {
		// Removes the next started activity from the queue, so call this once per expected
		// download. The file is taken from the data URI's path.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		return new File(view.getData().getPath());
	}

	@Test
	public void searchCountsResultsOpensASessionAndDownloadsAnAbstract() throws Exception {
		ProgramActivity program = Robolectric.setupActivity(ProgramActivity.class);
		program.findViewById(R.id.tRsearchProgram).performClick();
		SearchActivity search = follow(program, SearchActivity.class);
		((EditText) search.findViewById(R.id.eTSearch)).setText("insulin");
		search.findViewById(R.id.btnSearch).performClick();
		// Each tab label holds its name and a count on two lines. With "insulin" the counts are 2
		// sessions, 2 talks, 0 people and 1 abstract.
		assertEquals("Sessions\n2 Talks\n2 People\n0 Abstracts\n1", text(search, R.id.btn_sessionsearch) + " " + text(search, R.id.btn_talkssearch)
				+ " " + text(search, R.id.btn_peoplesearch) + " " + text(search, R.id.btn_abstractssearch));

		ListView list = (ListView) search.findViewById(R.id.searchList);
		row(list, "Workshop: Insulin Pumps").findViewById(R.id.program_text_row).performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1007, detail.getIntExtra("id", 0));
		// A talk shows the chair of its session.
		search.findViewById(R.id.btn_talkssearch).performClick();
		assertTrue(Launcher.texts(row(list, "Closed-loop insulin delivery")).contains("Chair: Akiko Tanaka"));

		search.findViewById(R.id.btn_abstractssearch).performClick();
		assertEquals("Abstracts", text(search, R.id.tVButtonIndicator));
		row(list, "Closed-loop insulin delivery").findViewById(R.id.text_row).performClick();
		File pdf = viewedPdf(search);
		assertEquals("abstract_4006.pdf", pdf.getName());
		// Decoding as ISO-8859-1 maps each byte to one char, so startsWith checks the file's first
		// bytes for the PDF signature.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
	}

	@Test
	public void newSearchShowsSessionsPeopleOpenTalksAndAFailedDownloadIsReported() throws Exception {
		SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.eTSearch);
		ListView list = (ListView) search.findViewById(R.id.searchList);
		keyword.setText("Keller");
		search.findViewById(R.id.btnSearch).performClick();
		search.findViewById(R.id.btn_peoplesearch).performClick();
		// The people tab for "Keller" counts 4. A row there opens talk 2007 as a long extra.
		assertEquals("People\n4", text(search, R.id.btn_peoplesearch));
		row(list, "Heart failure in diabetes").findViewById(R.id.program_text_row).performClick();
		Intent talk = shadowOf(search).getNextStartedActivity();
		assertEquals(TalkDetailActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(2007, talk.getLongExtra("id", 0));

		// A new search shows its sessions, as the indicator says; a session with children opens their list.
		keyword.setText("Opening");
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals("Sessions", text(search, R.id.tVButtonIndicator));
		row(list, "Opening Symposium").findViewById(R.id.program_text_row).performClick();
		Intent children = shadowOf(search).getNextStartedActivity();
		assertEquals(ProgramListActivity.class.getName(), children.getComponent().getClassName());
		assertEquals("1001", children.getStringExtra("parentID"));

		// The service no longer knows the device: the abstract can't be fetched, the user is told, nothing opens.
		ApplicationContext.getInstance().setApplicationToken("expired");
		keyword.setText("incretin");
		search.findViewById(R.id.btnSearch).performClick();
		search.findViewById(R.id.btn_abstractssearch).performClick();
		row(list, "Oral Session: Incretins").findViewById(R.id.text_row).performClick();
		// In search, a failed abstract download shows an alert with getAbstractFailed and queues
		// no viewer intent.
		assertEquals(search.getString(R.string.getAbstractFailed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void myProgramListsTheFetchedProgramAndRemovesAnItem() throws Exception {
		ProgramActivity program = Robolectric.setupActivity(ProgramActivity.class);
		program.findViewById(R.id.btnMyProgram).performClick();
		MyProgramListActivity loggedOut = follow(program, MyProgramListActivity.class);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Logged out, the screen still opens but shows the notLoggedIn alert. The negative button
		// finishes it once the main looper has run.
		assertEquals(loggedOut.getString(R.string.notLoggedIn), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loggedOut.isFinishing());

		logIn();
		program.findViewById(R.id.btnMyProgram).performClick();
		MyProgramListActivity myProgram = follow(program, MyProgramListActivity.class);
		ListView list = (ListView) myProgram.findViewById(R.id.programList);
		// The joined rows are the failure message, so a miss shows what the list did hold.
		assertTrue(rows(list), rows(list).contains("Oral Session: Incretins") && rows(list).contains("SGLT2 inhibition and the kidney"));

		// An item of the first day: every row has its remove button.
		row(list, "Oral Session: Incretins").findViewById(R.id.imageViewRemove).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirmed removal complete. The service then no longer lists 1004 for
		// the account, its row is gone, and the other item stays.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.state.account("anna.berg@example.org").program.contains(1004));
		assertNull(row(list, "Oral Session: Incretins"));
		assertTrue(rows(list).contains("SGLT2 inhibition and the kidney"));
	}

	/** Saves a talk's abstract as a user does: talk detail, settings button, "save for later". */
	static void saveAbstract(Activity from, long talkId) {
		// Opens the talk detail from the given activity and follows into it before the settings
		// dialog's save button is tapped.
		ActivityUtility.dispTalkDetailView(from, talkId);
		TalkDetailActivity talk = follow(from, TalkDetailActivity.class);
		talk.findViewById(R.id.btnSettings_ProgramExhibitors).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
	}

	@Test
	public void libraryOpensSavedAbstractsAndPostersAsPdfsAndTalksInDetail() throws Exception {
		logIn();
		Activity home = Robolectric.setupActivity(Activity.class);
		// Three library entries: an abstract saved through the talk screen for 2004, and
		// presentations 2001 and 2005 flagged in the local database.
		saveAbstract(home, 2004);
		new PresentationSQL(home).setInLibrary(2001, true);
		new PresentationSQL(home).setInLibrary(2005, true);
		ActivityUtility.dispFavorites(home);
		Favorites favorites = follow(home, Favorites.class);
		favorites.findViewById(R.id.tR_abstracts).performClick();
		MyAbstractListActivity library = follow(favorites, MyAbstractListActivity.class);
		ListView list = (ListView) library.findViewById(R.id.abstractListView);

		row(list, "Retinopathy screening by smartphone").findViewById(R.id.text_row).performClick();
		assertEquals("abstract_4003.pdf", viewedPdf(library).getName());

		library.findViewById(R.id.btnPoster).performClick();
		// The poster tab no longer lists the abstract.
		assertFalse(rows(list).contains("Retinopathy"));
		// The service no longer knows the device: the user is told, nothing opens, a later tap downloads it.
		ApplicationContext.getInstance().setApplicationToken("expired");
		row(list, "Neuropathy").findViewById(R.id.text_row).performClick();
		// In the library, the failure is shown as a toast, not the alert that search uses.
		assertEquals(library.getString(R.string.getPosterFailed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(library).getNextStartedActivity());
		// With the token reset, the retry downloads the poster and the file is not empty.
		ApplicationContext.getInstance().setApplicationToken("");
		row(list, "Neuropathy").findViewById(R.id.text_row).performClick();
		File poster = viewedPdf(library);
		assertEquals("poster_2005.pdf", poster.getName());
		assertTrue(poster.length() > 0);

		library.findViewById(R.id.btnTalks).performClick();
		row(list, "GLP-1 receptor agonists").findViewById(R.id.text_row).performClick();
		Intent talk = shadowOf(library).getNextStartedActivity();
		assertEquals(TalkDetailActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(2001, talk.getLongExtra("id", 0));
	}

	static void clickItem(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (Launcher.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				// Uses the ListView's own item click with its item id, so the list's item listener
				// runs. An absent text fails with the list's contents in the message.
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				return;
			}
		throw new AssertionError(text + " not in " + rows(list));
	}

	@Test
	public void talkAndPosterListsShowOnlySavedItemsAndOpenTheirSavedAbstracts() throws Exception {
		logIn();
		Activity home = Robolectric.setupActivity(Activity.class);
		saveAbstract(home, 2001);
		saveAbstract(home, 2004);
		new PresentationSQL(home).setInLibrary(2001, true);
		new PresentationSQL(home).setInLibrary(2004, true);
		ActivityUtility.dispFavorites(home);
		Favorites favorites = follow(home, Favorites.class);

		favorites.findViewById(R.id.tR_talks).performClick();
		MyTalkListActivity talks = follow(favorites, MyTalkListActivity.class);
		ListView list = (ListView) talks.findViewById(R.id.lvmytalk);
		// Only saved items appear: DPP-4 inhibitors is missing from the talks, and Neuropathy from
		// the posters.
		assertFalse(rows(list), rows(list).contains("DPP-4 inhibitors"));
		// Tapping a saved talk opens its stored abstract, 4001, as a PDF instead of the talk
		// detail.
		clickItem(list, "GLP-1 receptor agonists");
		assertEquals("abstract_4001.pdf", viewedPdf(talks).getName());

		favorites.findViewById(R.id.tR_ePoster).performClick();
		MyPosterListActivity posters = follow(favorites, MyPosterListActivity.class);
		list = (ListView) posters.findViewById(R.id.lvmyposter);
		assertFalse(rows(list), rows(list).contains("Neuropathy"));
		clickItem(list, "Retinopathy screening");
		assertEquals("abstract_4003.pdf", viewedPdf(posters).getName());
	}
}
