/*
 * Robolectric tests of the community stream and of the comments on one session, run against the
 * service's shared ServiceState. Rows are read with SearchLibraryTest.row and rows, and the posts
 * the service stored are checked. installData resets ApplicationContext to a fresh install so each
 * test decides for itself whether to log in. logIn links the device through BusinessFacade and
 * notifies LogonListenerManager. comment drives the comment dialogs, whose disclaimer appears only
 * until it has been accepted. A test that adds posts removes them again, because the state
 * outlives a single test.
 */
package de.evvenix.apps.mevents.activity;

import static de.evvenix.apps.mevents.Launcher.follow;
import static de.evvenix.apps.mevents.activity.SearchLibraryTest.row;
import static de.evvenix.apps.mevents.activity.SearchLibraryTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.activity.community.CommunityActivity;
import de.evvenix.apps.mevents.activity.session.ProgramCommunityActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.business.BusinessFacade;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.stub.EventService;
import de.evvenix.apps.mevents.stub.ServiceState;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The community's comment stream and the comments on one session, read and written as a user does. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * The service's state, read to check stored posts; one test adds posts to it for a while.
	 */
	private ServiceState state;

	@Before
	public void installData() throws Exception {
		state = EventService.ensureStarted().state;
		EventDatabase.install();
		ApplicationContext.getInstance().initialize(RuntimeEnvironment.getApplication());
		// Each test starts as a fresh install: no device token, nobody logged in, no disclaimer accepted.
		ApplicationContext.getInstance().setApplicationToken("");
		ApplicationContext.getInstance().setUserLoggedIn(false);
		ApplicationContext.getInstance().setAcceptedDisclaimerOnComment(false);
	}

	private static void logIn() {
		// Fails the test at once if the service refuses the credentials.
		assertTrue(BusinessFacade.getInstance().connectDeviceToUserAccount(RuntimeEnvironment.getApplication(), "anna.berg@example.org",
				"anna2013"));
		// Listeners refresh as they would after a login through the login screen.
		LogonListenerManager.getInstance().notifyLoggedIn();
	}

	private static String notice() {
		// Message of the most recent alert, whether or not it is still showing; with no alert at
		// all, the call throws.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Taps the row's comment button, accepts the disclaimer the first time and sends the text. */
	private static void comment(View row, String text, boolean firstTime) {
		row.findViewById(R.id.btnComment).performClick();
		// The disclaimer appears before the write dialog until it has been accepted, and
		// installData clears that flag for every test.
		if (firstTime)
			ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		// Once the disclaimer has closed, the write dialog is the latest dialog.
		Dialog write = ShadowDialog.getLatestDialog();
		((EditText) write.findViewById(R.id.commentEditTextView)).setText(text);
		write.findViewById(R.id.btnSend).performClick();
	}

	private static ServiceState.Post last(ServiceState state) {
		// Posts are appended, so the newest post is the last entry.
		return state.posts.get(state.posts.size() - 1);
	}

	@Test
	public void communityShowsTheStreamAndMyCommentsWritesACommentAndOpensItsItem() throws Exception {
		logIn();
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		main.findViewById(R.id.btn_community).performClick();
		CommunityActivity community = follow(main, CommunityActivity.class);
		ListView stream = (ListView) community.findViewById(R.id.commentStreamListView);
		// The row's texts, one line per text view, must contain the session title and the author
		// line, which has two spaces after "by".
		String incretins = Launcher.texts(row(stream, "Great session on incretins."));
		assertTrue(incretins, incretins.contains("Session: Oral Session: Incretins") && incretins.contains("by  Anna Berg"));

		comment(row(stream, "Which trial was shown"), "The SUSTAIN trial.", true);
		// The reply is stored on item 2001, the item of the row that was commented on.
		assertEquals(2001, last(state).programItemId());
		assertEquals("anna.berg@example.org", last(state).author().email);
		// The stream shows the new comment without the screen being reopened.
		assertTrue(rows(stream).contains("The SUSTAIN trial."));

		community.findViewById(R.id.btnMyComment).performClick();
		ListView mine = (ListView) community.findViewById(R.id.myCommentStreamListView);
		// Page 1 of the flipper holds the user's own comments.
		assertEquals(1, ((ViewFlipper) community.findViewById(R.id.viewFlipper)).getDisplayedChild());
		assertTrue(rows(mine).contains("The SUSTAIN trial.") && rows(mine).contains("Great session on incretins."));
		assertFalse(rows(mine).contains("Looking forward"));

		// Tapping a comment's title opens the detail of the item it belongs to, which here is
		// 1004.
		row(mine, "Great session on incretins.").findViewById(R.id.tvCommentTitle).performClick();
		Intent detail = shadowOf(community).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1004, detail.getIntExtra("id", 0));
	}

	@Test
	public void loggedOutUsersAreAskedToLogInAndLoadMoreFetchesTheNextPage() throws Exception {
		// Nine newer posts on item 1005, with ids 100 to 108 and rising timestamps, push an older
		// comment beyond the first page.
		for (int i = 0; i < 9; i++)
			state.posts.add(new ServiceState.Post(100 + i, state.account("tom.lee@example.org"), 1005, "Poster remark " + i, 1380100000L + i));
		int posts = state.posts.size();
		// The finally block removes the extra posts even when an assertion fails, so later tests
		// see the original stream.
		try {
			CommunityActivity community = Robolectric.setupActivity(CommunityActivity.class);
			ListView stream = (ListView) community.findViewById(R.id.commentStreamListView);
			assertFalse(rows(stream).contains("Looking forward"));
			community.findViewById(R.id.btnLoadMoreContents).performClick();
			// Load more fetches the next page and adds it to the same list.
			assertTrue(rows(stream).contains("Looking forward"));

			// When logged out, the comment button shows a notice and sends nothing, so the post
			// count stays the same.
			row(stream, "Poster remark 3").findViewById(R.id.btnComment).performClick();
			assertEquals(community.getString(R.string.notLoggedIn), notice());
			assertEquals(posts, state.posts.size());
			community.findViewById(R.id.btnMyComment).performClick();
			// When logged out, my comments turns the flipper to page 2 rather than the list, with
			// the same notice.
			assertEquals(2, ((ViewFlipper) community.findViewById(R.id.viewFlipper)).getDisplayedChild());
			assertEquals(community.getString(R.string.notLoggedIn), notice());
		} finally {
			state.posts.removeIf(post -> post.content().startsWith("Poster remark"));
		}
	}

	@Test
	public void sessionCommentsAreReadAndWrittenFromTheSessionDetail() throws Exception {
		logIn();
		Activity home = Robolectric.setupActivity(Activity.class);
		ActivityUtility.dispProgramDetailView(home, 1004);
		ProgramDetailActivity detail = follow(home, ProgramDetailActivity.class);
		detail.findViewById(R.id.btnChat).performClick();
		// The comments screen is opened for a result, so its intent comes from the for-result
		// queue.
		Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
		ProgramCommunityActivity comments = Robolectric.buildActivity(ProgramCommunityActivity.class, open).setup().get();
		ListView list = (ListView) comments.findViewById(R.id.programCommentStreamListView);
		View first = row(list, "Great session on incretins.");
		assertEquals("Oral Session: Incretins", ((TextView) first.findViewById(R.id.tvCommentTitle)).getText().toString());

		// An empty text is refused with a notice; the latest dialog is then dismissed before
		// writing again.
		comment(first, "", true);
		assertEquals(comments.getString(R.string.comment_empty), notice());
		ShadowDialog.getLatestDialog().dismiss();
		// The disclaimer was accepted above, so this time the write dialog opens directly.
		comment(first, "Slides please!", false);
		assertEquals(1004, last(state).programItemId());
		assertTrue(rows(list).contains("Slides please!"));
	}

	@Test
	public void aFailedLoadOfTheCommentsIsReportedOnTheSessionDetail() throws Exception {
		Activity home = Robolectric.setupActivity(Activity.class);
		ActivityUtility.dispProgramDetailView(home, 1004);
		ProgramDetailActivity detail = follow(home, ProgramDetailActivity.class);
		// The service no longer knows the device.
		ApplicationContext.getInstance().setApplicationToken("expired");
		detail.findViewById(R.id.btnChat).performClick();
		Intent open = shadowOf(detail).getNextStartedActivityForResult().intent;
		ProgramCommunityActivity comments = Robolectric.buildActivity(ProgramCommunityActivity.class, open).setup().get();
		// When the comments cannot be loaded, the screen finishes at once with RESULT_OK. Handing
		// that result to the detail makes the detail show the empty-list notice.
		assertTrue(comments.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(comments).getResultCode());
		shadowOf(detail).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(detail.getString(R.string.comment_list_empty), notice());
	}
}
