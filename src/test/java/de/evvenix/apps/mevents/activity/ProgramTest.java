/*
 * Exercises the program screens in Robolectric: the ProgramActivity menu, ProgramListActivity in
 * its grouping modes, typed filtering, regrouping from settings, the personal-program refresh, the
 * landscape timetable in ProgramScheduleActivity and the bottom bar buttons. Each test reinstalls
 * the stub database and reinitializes ApplicationContext against the Robolectric application. The
 * helpers flatten screens into strings: rows renders every adapter position and marks section
 * headers with "# ", sessions drops those headers, row finds one position by its text, and blocks
 * collects the ids of the timetable's BlockView children. Tests then compare these lists with the
 * stub data's expected order.
 */
package de.evvenix.apps.mevents.activity;

import static de.evvenix.apps.mevents.Launcher.follow;
import static de.evvenix.apps.mevents.Launcher.text;
import static de.evvenix.apps.mevents.Launcher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.activity.community.CommunityActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.utility.listener.PersonalProgramFetchingListenerManager;
import de.evvenix.apps.mevents.utility.view.BlockHeaderView;
import de.evvenix.apps.mevents.utility.view.BlockView;
import de.evvenix.apps.mevents.utility.view.BlocksLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The program menu, its session lists (grouping, filter, children of a session) and the timetable by day. */
@RunWith(RobolectricTestRunner.class)
public class ProgramTest {

	@Before
	public void installData() throws Exception {
		EventDatabase.install();
		ApplicationContext.getInstance().initialize(RuntimeEnvironment.getApplication());
	}

	/**
	 * The list's mode comes only from the intent that the tapped menu row builds; follow returns
	 * the ProgramListActivity that intent starts.
	 */
	private static ProgramListActivity menu(int row) {
		ProgramActivity menu = Robolectric.setupActivity(ProgramActivity.class);
		menu.findViewById(row).performClick();
		return follow(menu, ProgramListActivity.class);
	}

	/** The list as the user reads it: "# header" lines for sections, session names for rows. */
	private static List<String> rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.programList);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// With a null convertView, each position is inflated fresh, so no recycled state leaks
			// between rows.
			View row = adapter.getView(i, null, list);
			TextView header = (TextView) row.findViewById(R.id.section_header_title);
			// A row counts as a header when it contains section_header_title. Otherwise it must
			// contain programNameTextView, or the cast or getText call fails.
			rows.add(header != null ? "# " + header.getText() : ((TextView) row.findViewById(R.id.programNameTextView)).getText().toString());
		}
		return rows;
	}

	private static View row(Activity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.programList);
		// Exact match on the rendered text, first position wins. A session listed twice, as in the
		// category view, resolves to its first occurrence. An absent name gives -1, and that -1 is
		// still passed to getView.
		int i = rows(activity).indexOf(name);
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void menuListsSessionsByRoomWithTheirChairs() {
		ProgramActivity menu = Robolectric.setupActivity(ProgramActivity.class);
		// "Today" compares with the real date: the congress (24-26 Sept 2013) is over, so the row is hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.tRtodaysProgram).getVisibility());

		ProgramListActivity list = menu(R.id.tRsession_by_Room);
		assertEquals("Session by Room", text(list, R.id.tv_programlistHeader));
		// Within a room, sessions keep the order the list gives them, which is not alphabetical:
		// Closing Symposium follows Symposium: Heart and Kidney in Hall A.
		assertEquals(List.of("# Hall A", "Opening Symposium", "Symposium: Heart and Kidney", "Closing Symposium", "# Hall B",
				"Oral Session: Incretins", "Workshop: Insulin Pumps", "Industry Symposium: Anticoagulation", "# Poster Hall", "Poster Session: Complications",
				"Poster Session: Islet Biology"), rows(list));
		assertEquals("Chair: Henrik Nilsson", ((TextView) row(list, "Opening Symposium").findViewById(R.id.tvProgramChair)).getText());

		// The click goes to program_text_row inside the row. Session 1007 reaches the detail
		// screen as an int extra "id".
		row(list, "Workshop: Insulin Pumps").findViewById(R.id.program_text_row).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1007, detail.getIntExtra("id", 0));
	}

	@Test
	public void tappingASessionWithChildrenListsTheChildren() {
		ProgramListActivity glance = menu(R.id.tRprogram_at_a_glance);
		// Position 0 of this list is a section header, so index 1 holds the first session.
		assertEquals("Opening Symposium", rows(glance).get(1));
		row(glance, "Opening Symposium").findViewById(R.id.program_text_row).performClick();
		ProgramListActivity children = follow(glance, ProgramListActivity.class);
		// No alert may appear: a session with children opens their list instead.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Position 0 is the children list's header, so positions 1 and 2 are the two children, and
		// a total size of 3 proves there are no others.
		assertEquals(List.of("Opening Lecture: Insulin at 90", "Keynote: Beta Cells in 2013"), rows(children).subList(1, 3));
		assertEquals(3, rows(children).size());
	}

	@Test
	public void listsFilterWhileTypingRegroupAndKeepToTheirMode() {
		ProgramListActivity list = menu(R.id.tRsession_by_Topic);
		assertEquals(List.of("# Beta-cell Biology", "Poster Session: Islet Biology", "# Clinical Therapy", "Opening Symposium",
				"Oral Session: Incretins", "Workshop: Insulin Pumps", "Closing Symposium", "# Diabetes and the Heart",
				"Industry Symposium: Anticoagulation", "Poster Session: Complications", "Symposium: Heart and Kidney"), rows(list));

		((TextView) list.findViewById(R.id.searchText)).setText("symposium");
		// Setting the text filters with no button press. "symposium" matches case-insensitively,
		// and headers whose sections lose every row disappear, Beta-cell Biology among them.
		assertEquals(List.of("# Clinical Therapy", "Opening Symposium", "Closing Symposium", "# Diabetes and the Heart",
				"Industry Symposium: Anticoagulation", "Symposium: Heart and Kidney"), rows(list));

		// Regrouping from the settings dialog starts again from the whole list.
		list.findViewById(R.id.btnSettings_ProgramExhibitors).performClick();
		// btnTypeGroup regroups by type and drops the typed filter. Within the Symposium section
		// the sessions now come in alphabetical order.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnTypeGroup).performClick();
		assertEquals(List.of("# Oral Presentation", "Oral Session: Incretins", "# Poster Session", "Poster Session: Complications",
				"Poster Session: Islet Biology", "# Symposium", "Closing Symposium", "Industry Symposium: Anticoagulation", "Opening Symposium",
				"Symposium: Heart and Kidney",
				"# Workshop", "Workshop: Insulin Pumps"), rows(list));

		// Categories come from the many-to-many relation: 1006 is in two.
		assertEquals(List.of("# Beta-cell Biology", "Poster Session: Islet Biology", "# Clinical Therapy", "Opening Symposium",
				"Oral Session: Incretins", "Symposium: Heart and Kidney", "Workshop: Insulin Pumps", "Closing Symposium",
				"# Diabetes and the Heart", "Industry Symposium: Anticoagulation", "Poster Session: Complications", "Symposium: Heart and Kidney"),
				rows(menu(R.id.tRsession_by_Category)));
		// Poster mode lists only the two poster sessions; sessions ignores any headers.
		assertEquals(List.of("Poster Session: Islet Biology", "Poster Session: Complications"), sessions(menu(R.id.tRePoster)));
		// No session falls on today's date.
		assertEquals(List.of(), sessions(menu(R.id.tRtodaysProgram)));
	}

	@Test
	public void personalProgramFetchRefreshesTheShownListOnly() {
		ProgramListActivity posters = menu(R.id.tRePoster);
		// A second list in room mode is set up and then destroyed. Its adapter is kept so the test
		// can later check that the fetch notice left it untouched.
		ActivityController<ProgramListActivity> closed = Robolectric.buildActivity(ProgramListActivity.class,
				new Intent().putExtra("ProgramFunction", "room")).setup();
		ListAdapter closedList = ((ListView) closed.get().findViewById(R.id.programList)).getAdapter();
		closed.pause().stop().destroy();
		// The test instance itself is passed as the source of the fetch notice.
		PersonalProgramFetchingListenerManager.getInstance().notifyFetched(this);
		assertEquals(List.of("Poster Session: Islet Biology", "Poster Session: Complications"), sessions(posters));
		// assertSame proves the destroyed list did not replace its adapter in response to the
		// notice.
		assertSame(closedList, ((ListView) closed.get().findViewById(R.id.programList)).getAdapter());
	}

	private static List<String> sessions(Activity activity) {
		return rows(activity).stream().filter(r -> !r.startsWith("# ")).toList();
	}

	@Test
	public void timetableOpensInLandscapeAndSwitchesDaysAndPosters() {
		ActivityController<ProgramListActivity> list = Robolectric.buildActivity(ProgramListActivity.class,
				new Intent().putExtra("ProgramFunction", "allprogram")).setup();
		// The qualifiers change before the configuration is copied, so the copy already carries
		// landscape, and configurationChange delivers it. The list responds by starting
		// ProgramScheduleActivity.
		RuntimeEnvironment.setQualifiers("+land");
		Configuration landscape = new Configuration(list.get().getResources().getConfiguration());
		list.configurationChange(landscape);
		ProgramScheduleActivity schedule = follow(list.get(), ProgramScheduleActivity.class);

		// Keeps the first day's title to check later that the poster switch returns to that day.
		String first = text(schedule, R.id.block_title);
		// The left arrow is invisible on the first day and the right arrow on the last. Two taps
		// reach the last day, whose only block is 1009.
		assertEquals(View.INVISIBLE, schedule.findViewById(R.id.indicator_left).getVisibility());
		schedule.findViewById(R.id.indicator_right).performClick();
		assertEquals(List.of("1006", "1007"), blocks(schedule));
		assertEquals(View.VISIBLE, schedule.findViewById(R.id.indicator_left).getVisibility());
		schedule.findViewById(R.id.indicator_right).performClick();
		assertEquals(List.of("1009"), blocks(schedule));
		assertEquals(View.INVISIBLE, schedule.findViewById(R.id.indicator_right).getVisibility());

		// Switching to posters returns to the first day and shows only poster blocks: 1005 on that
		// day, then 1008 on the next.
		schedule.findViewById(R.id.btnPosters).performClick();
		assertEquals(first, text(schedule, R.id.block_title));
		assertEquals(List.of("1005"), blocks(schedule));
		schedule.findViewById(R.id.indicator_right).performClick();
		assertEquals(List.of("1008"), blocks(schedule));
	}

	@Test
	public void posterTimetableHeadsEachColumnWithTheRoomOfItsPosters() {
		// Writes straight to the app's SQLite file, then closes it before the activity opens the
		// same file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Launcher.APP_DIR, "databases/mevents.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Adds room 4, named Poster Corner, giving values in the table's column order.
		db.execSQL("INSERT INTO room VALUES (4, 'Poster Corner', 4, NULL)");
		// Beside 1005 (13:00-14:00, Poster Hall) and each overlapping the ones before: one more in the hall, one in the corner.
		db.execSQL("INSERT INTO session (_id, from_date, to_date, created_date, change_date, text, day, room_id) VALUES"
				+ " (1010, '2013-09-24 13:30:00', '2013-09-24 14:30:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00', 'Poster Session: Obesity',"
				+ " '2013-09-24 00:00:00', 3), (1011, '2013-09-24 13:45:00', '2013-09-24 14:45:00', '2013-08-01 12:00:00', '2013-09-01 12:00:00',"
				+ " 'Poster Session: Devices', '2013-09-24 00:00:00', 4)");
		db.close();
		ProgramScheduleActivity schedule = Robolectric.setupActivity(ProgramScheduleActivity.class);
		schedule.findViewById(R.id.btnPosters).performClick();
		assertEquals(List.of("1005", "1010", "1011"), blocks(schedule));
		BlocksLayout blocks = (BlocksLayout) schedule.findViewById(R.id.blocks);
		List<String> headers = new ArrayList<>();
		// Only BlockHeaderView children count as headers, each giving its column index and room
		// name. The two overlapping hall posters take columns 0 and 1, both headed Poster Hall,
		// and the corner's poster takes column 2.
		for (int i = 0; i < blocks.getChildCount(); i++)
			if (blocks.getChildAt(i) instanceof BlockHeaderView)
				headers.add(((BlockHeaderView) blocks.getChildAt(i)).getColumn() + " " + ((BlockHeaderView) blocks.getChildAt(i)).getText());
		assertEquals(List.of("0 Poster Hall", "1 Poster Hall", "2 Poster Corner"), headers);
	}

	/** Taps a bar button, lets the worker that it starts end and returns the screens it opened. */
	private static List<String> tap(Activity screen, int button) throws Exception {
		// The worker is considered finished once no live thread's class is in the activity.base
		// package. The main looper is then idled so work the worker posted runs before the queue
		// is drained.
		screen.findViewById(button).performClick();
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith("de.evvenix.apps.mevents.activity.base.")));
		shadowOf(Looper.getMainLooper()).idle();
		List<String> started = new ArrayList<>();
		// Drains every queued start, so a button that opened its screen twice returns two entries.
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;)
			started.add(next.getComponent().getClassName());
		return started;
	}

	@Test
	public void barButtonsOpenTheirScreenOnceAndOfflineKeepTheScreen() throws Exception {
		assertEquals(List.of(ProgramActivity.class.getName()), tap(Robolectric.setupActivity(ProgramActivity.class), R.id.ibtnProgram));
		assertEquals(List.of(SpeakerListActivity.class.getName()), tap(menu(R.id.tRsession_by_Room), R.id.btnSpeaker));
		assertEquals(List.of(CommunityActivity.class.getName()), tap(menu(R.id.tRsession_by_Room), R.id.ibtnCommunity));

		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection.
		shadowOf(network).setActiveNetworkInfo(null);
		ProgramListActivity list = menu(R.id.tRsession_by_Room);
		// Offline, the community button starts nothing and the list stays open. The account button
		// is checked the same way.
		assertEquals(List.of(), tap(list, R.id.ibtnCommunity));
		assertFalse(list.isFinishing());
		list.findViewById(R.id.ibtnMy_Account).performClick();
		assertFalse(list.isFinishing());
	}

	private static List<String> blocks(Activity schedule) {
		BlocksLayout blocks = (BlocksLayout) schedule.findViewById(R.id.blocks);
		List<String> ids = new ArrayList<>();
		// Only BlockView children count, in the layout's child order; headers are skipped.
		for (int i = 0; i < blocks.getChildCount(); i++)
			if (blocks.getChildAt(i) instanceof BlockView)
				ids.add(((BlockView) blocks.getChildAt(i)).getBlockId());
		return ids;
	}
}
