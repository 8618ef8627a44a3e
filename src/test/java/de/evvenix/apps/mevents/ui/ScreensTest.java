/*
 * Drives the app's screens under Robolectric on a database rebuilt before every test. Each test
 * clicks the views a user would, or makes the utility call the app itself uses. It then checks the
 * Intent each click starts, with its target class and extras, or the text the next screen shows.
 * Started screens are followed into with Launcher.follow.
 */
package de.evvenix.apps.mevents.ui;

import static de.evvenix.apps.mevents.Launcher.follow;
import static de.evvenix.apps.mevents.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.activity.Favorites;
import de.evvenix.apps.mevents.activity.GoogleMapDirectionActivity;
import de.evvenix.apps.mevents.activity.MainScreenActivity;
import de.evvenix.apps.mevents.activity.MapActivity;
import de.evvenix.apps.mevents.activity.MyPosterListActivity;
import de.evvenix.apps.mevents.activity.ProgramDetailActivity;
import de.evvenix.apps.mevents.activity.ProgramScheduleActivity;
import de.evvenix.apps.mevents.activity.VenueActivity;
import de.evvenix.apps.mevents.activity.floorplan.InteractivFloorplanActivity;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.utility.ActivityUtility;
import de.evvenix.apps.mevents.utility.view.BlockView;
import de.evvenix.apps.mevents.utility.view.BlocksLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen, library, floor list, directions and timetable, each reached the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Runs before each test, so every test reads a newly built copy of the seed data, whatever an
	 * earlier test changed.
	 */
	@Before
	public void installData() throws Exception {
		EventDatabase.install();
	}

	/**
	 * Class name of the next activity the given one started, as Robolectric recorded it; each call
	 * takes that record off the list.
	 */
	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainScreenOpensAFloorPlanAndShowsUnreadNews() {
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		main.findViewById(R.id.btn_map).performClick();
		MapActivity floors = follow(main, MapActivity.class);
		ListView list = (ListView) floors.findViewById(R.id.lvFloorPlan);
		// Row 1 of the floor list must be titled First Floor, and clicking it must open the plan
		// with floor_id passed as the string 1.
		assertEquals("First Floor", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textView0)).getText().toString());
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		Intent plan = shadowOf(floors).getNextStartedActivity();
		assertEquals(InteractivFloorplanActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("1", plan.getStringExtra("floor_id"));

		main.findViewById(R.id.btn_news).performClick();
		// The news screen is started for a result; returning RESULT_OK with 3 under the extra key
		// 500 must make the main screen show 3.
		Intent news = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(news, Activity.RESULT_OK, new Intent().putExtra("500", 3));
		assertEquals("3", text(main, R.id.tvNewsCount));
	}

	@Test
	public void libraryCountsSavedItemsAndOpensTheirLists() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		activity.getSharedPreferences("abstract_is_in_library", 0).edit().putBoolean("4001", true).commit();
		activity.getSharedPreferences("talk_is_in_library", 0).edit().putBoolean("2001", true).putBoolean("2002", true)
				.putBoolean("2004", true).commit();
		ActivityUtility.dispFavorites(activity);
		Favorites library = follow(activity, Favorites.class);
		// Read as one string, so a mismatch shows all three counts in order: abstracts, talks,
		// posters.
		assertEquals("1 2 1", text(library, R.id.tv_abstractscount) + " " + text(library, R.id.tv_talkscount) + " "
				+ text(library, R.id.tv_postercount));
		library.findViewById(R.id.tR_ePoster).performClick();
		assertEquals(MyPosterListActivity.class.getName(), started(library));
	}

	@Test
	public void venueShowsDirectionsAndOpensTheAddressInAMapApp() {
		VenueActivity venue = Robolectric.setupActivity(VenueActivity.class);
		venue.findViewById(R.id.tvGoogleDirection).performClick();
		GoogleMapDirectionActivity directions = follow(venue, GoogleMapDirectionActivity.class);
		// Only the start of the text is checked against direction_1, so more text may follow it.
		assertTrue(text(directions, R.id.tvDirection).startsWith(directions.getString(R.string.direction_1)));
		directions.findViewById(R.id.tvAddress).performClick();
		Intent map = shadowOf(directions).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// An ACTION_VIEW Intent with a geo URI is left to any installed map app.
		assertEquals("geo", map.getData().getScheme());
	}

	@Test
	public void timetableLaysOutADaysSessionsByTimeAndRoom() {
		ProgramScheduleActivity schedule = Robolectric.setupActivity(ProgramScheduleActivity.class);
		// Runs the work queued on the main thread so the timetable has placed its blocks before
		// they are searched.
		shadowOf(Looper.getMainLooper()).idle();
		BlocksLayout blocks = (BlocksLayout) schedule.findViewById(R.id.blocks);
		BlockView opening = null, incretins = null;
		for (int i = 0; i < blocks.getChildCount(); i++) {
			if (blocks.getChildAt(i) instanceof BlockView) {
				BlockView block = (BlockView) blocks.getChildAt(i);
				if (block.getBlockId().equals("1001"))
					opening = block;
				if (block.getBlockId().equals("1004"))
					incretins = block;
			}
		}
		// 9:00-10:30 in Hall A, 11:00-12:30 in Hall B: the next column, two hours further down.
		assertEquals(opening.getRight(), incretins.getLeft());
		// Equal heights reflect the two sessions' equal 90-minute length.
		assertEquals(opening.getHeight(), incretins.getHeight());
		// Heights scale with minutes: 90 minutes give height h, and the 120 minutes from 9:00 to
		// 11:00 give 4/3 h, within one pixel.
		assertEquals(opening.getHeight() * 4 / 3.0, incretins.getTop() - opening.getTop(), 1);
		opening.performClick();
		Intent detail = shadowOf(schedule).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the block id as an int extra, while getBlockId gave the string
		// 1001.
		assertEquals(1001, detail.getIntExtra("id", 0));
	}
}
