/*
 * Drives the info screens in Robolectric by clicking the buttons a user taps, then checking the
 * intents, dialogs and views that result. The @Before step starts the stub EventService, installs
 * the stub EventDatabase, resets logon state and fixes the default time zone, so every test sees
 * the same data whatever order tests run in. The helpers chain into one navigation path:
 * mainScreen builds the main activity, newsList clicks its news button and follows into the list,
 * row asks the list's adapter for one row, and openNews taps that row and follows into the detail.
 * Assertions compare intent extras, visible text and drawable resource ids against the stub data.
 */
package de.evvenix.apps.mevents.activity;

import static de.evvenix.apps.mevents.Launcher.follow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.activity.account.LoginActivity;
import de.evvenix.apps.mevents.activity.account.LogoutDialog;
import de.evvenix.apps.mevents.activity.community.CommunityActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.stub.EventService;
import de.evvenix.apps.mevents.stub.ServiceState;
import de.evvenix.apps.mevents.utility.Constants;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

/** Main screen, welcome page, news, venue pages and the feedback mail, each reached the way a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	@Before
	public void installData() throws Exception {
		// The service is started before the database is installed. The same service is reached
		// again through ensureStarted in newsListClosesWhenTheServiceFailsOrHasNoNews to edit its
		// state.
		EventService.ensureStarted();
		EventDatabase.install();
		// singletons outlive a test: each starts logged out
		LogonListenerManager.getInstance().notifyLoggedOut();
		// the device is at the congress: news times are read in its zone and shown in the congress's
		TimeZone.setDefault(Constants.CONFERENCE_TIME_ZONE);
	}

	/**
	 * setup runs the full create, start, resume and visible sequence, so the buttons are laid out
	 * and clickable. Each call builds a new instance.
	 */
	private static MainScreenActivity mainScreen() {
		return Robolectric.buildActivity(MainScreenActivity.class).setup().get();
	}

	/**
	 * Accepts an Activity or a View. For an activity it searches from the window's decor view,
	 * otherwise from the view itself. A missing id makes getText throw a NullPointerException, and
	 * a view that is not a TextView throws a ClassCastException; either one fails the test.
	 */
	private static String text(Object view, int id) {
		View root = view instanceof Activity ? ((Activity) view).getWindow().getDecorView() : (View) view;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static NewsListActivity newsList() {
		MainScreenActivity main = mainScreen();
		main.findViewById(R.id.btn_news).performClick();
		return follow(main, NewsListActivity.class);
	}

	/**
	 * Passes no convertView, so the adapter inflates a fresh row each time instead of the test
	 * reading what the ListView laid out.
	 */
	private static View row(NewsListActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.newsListView);
		return view.getAdapter().getView(position, null, view);
	}

	/** Taps a news row and shows the detail screen it starts. */
	private static NewsDetailActivity openNews(NewsListActivity list, int position) {
		// The click goes to the row's inner R.id.row view, not to the ListView's item click.
		row(list, position).findViewById(R.id.row).performClick();
		return follow(list, NewsDetailActivity.class);
	}

	/**
	 * The chooser must wrap a send intent whose recipients and subject match exactly. The settings
	 * test calls this twice, so a changed address or subject text fails it at both points.
	 */
	private static void assertFeedbackMail(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "feedback@congress.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback für die EASD 2013 Android Applikation (Version 1.0)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void mainScreenButtonsOpenTheirScreens() {
		MainScreenActivity main = mainScreen();
		// buttons and screens are parallel arrays: the button at index i must start the screen at
		// index i, so both arrays must be edited together.
		int[] buttons = { R.id.btn_welcome, R.id.btn_venue, R.id.btn_news, R.id.btn_webcast, R.id.btn_program, R.id.btn_exhibitor,
				R.id.btn_community, R.id.btn_account };
		Class<?>[] screens = { WelcomeActivity.class, VenueActivity.class, NewsListActivity.class, StreamingActivity.class,
				ProgramActivity.class, ExhibitorListActivity.class, CommunityActivity.class, LoginActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent from the queue, so each loop round sees
			// only the activity its own click started.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// A null resolveActivity means no declared activity matches the intent; the message
			// names the class.
			assertNotNull(screens[i].getName() + " is declared", main.getPackageManager().resolveActivity(started, 0));
		}
		assertFalse(main.isFinishing());
	}

	@Test
	public void settingsSendsTheFeedbackMailOrOpensTheSettingsDialogWhenLoggedIn() throws Exception {
		// While logged out, as the setup leaves it, the settings button sends the mail directly
		// and no dialog appears.
		Activity main = Launcher.startApp();
		main.findViewById(R.id.btnSettings).performClick();
		assertFeedbackMail(shadowOf(main).getNextStartedActivity());

		// logged in as LoginActivity does it: the settings dialog, whose mail button sends the same mail
		assertTrue(BusinessFacade.getInstance().connectDeviceToUserAccount(main, "anna.berg@example.org", "anna2013"));
		// connectDeviceToUserAccount alone does not tell the listeners. They are notified
		// explicitly, which is what switches the settings button to show the dialog.
		LogonListenerManager.getInstance().notifyLoggedIn();
		main.findViewById(R.id.btnSettings).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		assertTrue(settings instanceof LogoutDialog && settings.isShowing());
		// No intent is queued yet, so showing the dialog must not have sent any mail.
		assertNull(shadowOf(main).getNextStartedActivity());
		settings.findViewById(R.id.btnEmail).performClick();
		assertFalse(settings.isShowing());
		assertFeedbackMail(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void welcomeCountsUnreadNewsAndUpdatesTheCountFromTheList() throws Exception {
		MainScreenActivity main = mainScreen();
		// Marks the news item keyed "2" as read before the welcome screen opens, so the count must
		// already leave it out: "2" here, and "1" once another item has been opened.
		main.getSharedPreferences("news", 0).edit().putBoolean("2", true).commit();
		main.findViewById(R.id.btn_welcome).performClick();
		WelcomeActivity welcome = follow(main, WelcomeActivity.class);
		assertEquals("2", text(welcome, R.id.tvNewsCount));

		welcome.findViewById(R.id.btnNews).performClick();
		// The news button shows a loading dialog while news load. waitUntil polls until the dialog
		// is gone and a start is queued. Idling the main looper then runs any posted UI work, so a
		// second start, if there were one, would appear in the queue.
		Dialog loading = ShadowDialog.getLatestDialog();
		Launcher.waitUntil(() -> !loading.isShowing() && shadowOf(welcome).peekNextStartedActivity() != null);
		shadowOf(Looper.getMainLooper()).idle();
		// peek leaves the intent queued for follow. The intent is still needed later as the
		// request passed to receiveResult.
		Intent open = shadowOf(welcome).peekNextStartedActivity();
		NewsListActivity list = follow(welcome, NewsListActivity.class);
		// The news list opens once, from the UI thread.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		openNews(list, 0);
		list.onBackPressed();
		// Hands the list's result back to the welcome screen, which recounts: one more item read
		// lowers the count to "1".
		shadowOf(welcome).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("1", text(welcome, R.id.tvNewsCount));
	}

	@Test
	public void newsListMarksReadItemsAndTheDetailOpensLinkedProgramItems() {
		NewsListActivity list = newsList();
		// Launcher.texts renders each text view as "TextView: " plus its text plus a newline. Row
		// 1 shows title, author and the time in the congress zone set in setup.
		assertEquals("TextView: Incretin session in Hall B\nTextView: Congress Office\nTextView: 24.09.2013 08:00\n",
				Launcher.texts(row(list, 1)));
		NewsDetailActivity detail = openNews(list, 1);
		assertEquals("Incretin session in Hall B", text(detail, R.id.tvNewsName));
		assertEquals("Congress Office", text(detail, R.id.tvAuthor));
		assertEquals("The oral session on incretins takes place in Hall B.", text(detail, R.id.tvNewsBody));
		TableLayout linked = (TableLayout) detail.findViewById(R.id.tableLayout);
		assertEquals(2, linked.getChildCount());
		assertEquals("Oral Session: Incretins", text(linked.getChildAt(0), R.id.tvStreamTitle));
		assertEquals("GLP-1 receptor agonists in type 2 diabetes", text(linked.getChildAt(1), R.id.tvStreamTitle));
		linked.getChildAt(0).performClick();
		Intent session = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), session.getComponent().getClassName());
		// A session's id travels as an int extra and a talk's as a long. Reading it with the other
		// type returns the default 0.
		assertEquals(1004, session.getIntExtra("id", 0));
		linked.getChildAt(1).performClick();
		Intent talk = shadowOf(detail).getNextStartedActivity();
		assertEquals(TalkDetailActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals(2001L, talk.getLongExtra("id", 0));

		// back on the list: the opened item's dot turns blank, the others stay
		shadowOf(list).receiveResult(new Intent(list, NewsDetailActivity.class), Activity.RESULT_CANCELED, null);
		// A drawable is identified by the resource id it was created from. Row 1, just opened,
		// must now use blank_dot.
		assertEquals(R.drawable.blank_dot, shadowOf(((ImageView) row(list, 1).findViewById(R.id.ivDot)).getDrawable()).getCreatedFromResId());
		assertTrue(R.drawable.blank_dot != shadowOf(((ImageView) row(list, 0).findViewById(R.id.ivDot)).getDrawable()).getCreatedFromResId());
		// The list reuses the read row's view for an unread item without an author.
		ListView view = (ListView) list.findViewById(R.id.newsListView);
		// Passing row 1's view as convertView forces the adapter's recycling path. The author
		// field must be cleared and the dot reset, or the read item's values would carry over to
		// item 2.
		View reused = view.getAdapter().getView(2, row(list, 1), view);
		assertTrue(R.drawable.blank_dot != shadowOf(((ImageView) reused.findViewById(R.id.ivDot)).getDrawable()).getCreatedFromResId());
		assertEquals("", text(reused, R.id.tvAuthor));
	}

	@Test
	public void newsWithoutAuthorShowItsTitleAndASessionWithChildrenOpensItsList() {
		NewsListActivity list = newsList();
		// Row 2 is the news item without an author: its author field must be empty.
		NewsDetailActivity poster = openNews(list, 2);
		assertEquals("Poster prizes", text(poster, R.id.tvNewsName));
		assertEquals("", text(poster, R.id.tvAuthor));

		// The first item linked from news 0 is a session that has children. Tapping it opens
		// ProgramListActivity with the parent id as a String extra, unlike the int "id" the detail
		// screen receives.
		NewsDetailActivity welcome = openNews(list, 0);
		((TableLayout) welcome.findViewById(R.id.tableLayout)).getChildAt(0).performClick();
		Intent children = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ProgramListActivity.class.getName(), children.getComponent().getClassName());
		assertEquals("1001", children.getStringExtra("parentID"));
	}

	@Test
	public void newsListClosesWhenTheServiceFailsOrHasNoNews() throws Exception {
		MainScreenActivity main = mainScreen();
		// an event the service does not know: GetNews answers with a fault
		ApplicationContext.getInstance().setEventID(1);
		main.findViewById(R.id.btn_news).performClick();
		// follow still returns the list activity, but on the fault the activity has already begun
		// finishing.
		assertTrue(follow(main, NewsListActivity.class).isFinishing());
		// Restores the stub event id so the rest of this test and later tests query the known
		// event.
		ApplicationContext.getInstance().setEventID(ServiceState.EVENT_ID);

		// This list is the service's live state, so clearing it makes the service answer with no
		// news. A copy is restored in finally so that a failed assertion cannot leave later tests
		// without news.
		List<ServiceState.News> news = EventService.ensureStarted().state.news;
		List<ServiceState.News> saved = new ArrayList<>(news);
		news.clear();
		try {
			main.findViewById(R.id.btn_news).performClick();
			assertTrue(follow(main, NewsListActivity.class).isFinishing());
		} finally {
			news.addAll(saved);
		}
	}

	@Test
	public void venuePanelsOpenTheirPages() throws Exception {
		MainScreenActivity main = mainScreen();
		main.findViewById(R.id.btn_venue).performClick();
		VenueActivity venue = follow(main, VenueActivity.class);
		venue.findViewById(R.id.venue_layout).performClick();
		VenueInfo info = follow(venue, VenueInfo.class);
		assertEquals("Venue", text(info, R.id.tvFloor_Number));
		assertEquals("file:///android_asset/Venue.html", shadowOf((android.webkit.WebView) info.findViewById(R.id.webview)).getLastLoadedUrl());
		// Opening the asset proves Venue.html is packaged, because a missing asset throws
		// IOException. close releases the stream.
		info.getAssets().open("Venue.html").close();
	}
}
