/*
 * Drives the floor-plan and webcast screens under Robolectric, against the EventService and the
 * installed database. A plan is fetched as an image, from the service or from a local HttpServer
 * in one test, and shown at half size. tap maps a point of the full-size plan through the image
 * matrix and sends down and up events, so the screen's hit test against rooms and booths runs.
 * Tests then read the dialog, toast or intent the screen produced, the statistics the service
 * recorded, the webcast list and player URL, and the no-network paths.
 */
package de.evvenix.apps.mevents.activity;

import static de.evvenix.apps.mevents.Launcher.follow;
import static de.evvenix.apps.mevents.Launcher.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.activity.floorplan.InteractivFloorplanActivity;
import de.evvenix.apps.mevents.business.ApplicationContext;
import de.evvenix.apps.mevents.easd2013.R;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.stub.EventService;
import de.evvenix.apps.mevents.utility.ActivityUtility;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Floor plans (marked room, room and booth taps) and webcasts, fed by the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class FloorplanStreamingTest {

	/**
	 * Colour expected at an unmarked spot of the shown plan (pixel 10,10); the marked spot must
	 * differ from it.
	 */
	private static final int PLAIN = 0xFFE8E8E8;

	private EventService service;

	@Before
	public void installData() throws Exception {
		service = Launcher.prepare();
		EventDatabase.install();
		ApplicationContext.getInstance().initialize(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads from a Dialog or an Activity; it throws ClassCastException when the id is not a
	 * TextView.
	 */
	private static String text(Object screen, int id) {
		return ((TextView) (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id))).getText()
				.toString();
	}

	/**
	 * Rows are built fresh through the adapter, so rows that are not on screen are read too.
	 */
	private static List<String> rows(ListView list, int textId) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		return rows;
	}

	/** The plan as shown once the screen has fetched it (a plan missing here is fetched on a worker). */
	private static Bitmap shown(Activity plan) throws InterruptedException {
		// Polls until the image is set; the cast assumes a BitmapDrawable.
		ImageView image = (ImageView) plan.findViewById(R.id.floorplans_image);
		waitUntil(() -> image.getDrawable() != null);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** A short tap on the plan, at a point of the full-size plan (1200 x 800, shown at half size). */
	private static void tap(Activity plan, int x, int y) {
		ImageView image = (ImageView) plan.findViewById(R.id.floorplans_image);
		long time = SystemClock.uptimeMillis();
		float[] point = { x / 2f, y / 2f };
		image.getImageMatrix().mapPoints(point);
		image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		image.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, point[0], point[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sessionRoomIsMarkedOnThePlanAndATapListsTheRoomsSessions() throws Exception {
		Activity from = Robolectric.setupActivity(Activity.class);
		ActivityUtility.dispProgramDetailView(from, 1001);
		Activity detail = follow(from, ProgramDetailActivity.class);
		detail.findViewById(R.id.info).performClick();
		InteractivFloorplanActivity plan = follow(detail, InteractivFloorplanActivity.class);
		// The plan image from the service at half size, the marker just above the centre of Hall A (100,100 - 500,400).
		Bitmap shown = shown(plan);
		assertEquals("First Floor", text(plan, R.id.title));
		// Opened from a session, the plan names the marked room in a toast.
		assertEquals("Hall A", ShadowToast.getTextOfLatestToast());
		// 600 is half of the 1200-pixel plan width.
		assertEquals(600, shown.getWidth());
		assertEquals(PLAIN, shown.getPixel(10, 10));
		// (150,120) shown is (300,240) on the full plan, inside Hall A, where the marker is drawn.
		assertNotEquals(PLAIN, shown.getPixel(150, 120));

		// A press that ends in a cancel (a parent took the gesture over) leaves the next tap a tap.
		ImageView image = (ImageView) plan.findViewById(R.id.floorplans_image);
		long time = SystemClock.uptimeMillis();
		// DOWN followed by CANCEL at one spot; the next tap must still open the room dialog, so a
		// cancel must clear the pressed state.
		image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 20, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 20, 20, 0));
		// (300,250) lies inside Hall A, whose dialog lists its sessions.
		tap(plan, 300, 250);
		ListView sessions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.programListOfRoom);
		List<String> names = rows(sessions, R.id.programNameTextView);
		assertTrue(names.toString(), names.contains("Opening Symposium") && names.contains("Closing Symposium"));
		sessions.getAdapter().getView(names.indexOf("Closing Symposium"), null, sessions).findViewById(R.id.program_text_row).performClick();
		Intent session = shadowOf(plan).getNextStartedActivity();
		assertEquals(ProgramDetailActivity.class.getName(), session.getComponent().getClassName());
		// The tapped row opens the closing session, id 1009, as an int extra.
		assertEquals(1009, session.getIntExtra("id", 0));
	}

	@Test
	public void boothTapShowsItsExhibitorCountsTheVisitAndOpensTheExhibitor() throws Exception {
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		// The main screen gets its token in the background; the flow below waits for it before
		// going on.
		waitUntil(() -> MainScreenActivity.authenticationToken != null);
		main.findViewById(R.id.btn_map).performClick();
		MapActivity floors = follow(main, MapActivity.class);
		ListView list = (ListView) floors.findViewById(R.id.lvFloorPlan);
		// The first floor in the list opens the Ground Floor plan.
		list.performItemClick(null, 0, list.getItemIdAtPosition(0));
		InteractivFloorplanActivity plan = follow(floors, InteractivFloorplanActivity.class);
		shown(plan);
		assertEquals("Ground Floor", text(plan, R.id.title));

		// The visit is counted off the UI thread: a busy service does not hold up the tap.
		synchronized (service.state) {
			// (850,140) on the full plan hits a booth of exhibitor 701, whose dialog lists both
			// booths, A1 and A2.
			tap(plan, 850, 140);
		}
		// The dialog shows only after background work, so the test polls for it once the lock is
		// released.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog exhibitor = ShadowDialog.getLatestDialog();
		assertEquals("Booth: A1\nExhibitor: Aurora Pharma\nBooth: A2\nExhibitor: Aurora Pharma", text(exhibitor, R.id.TextView01));
		// The last statistics entry is the booth visit, marked by MethodName "Exhibitor".
		Map<String, String> visit = service.state.statistics.get(service.state.statistics.size() - 1);
		assertEquals("Exhibitor", visit.get("MethodName"));
		exhibitor.findViewById(R.id.tvGoToExhibitor).performClick();
		Intent detail = shadowOf(plan).getNextStartedActivity();
		assertEquals(ExhibitorDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The exhibitor id is passed as the String "701".
		assertEquals("701", detail.getStringExtra("id"));
	}

	@Test
	public void planOfAnUnknownFloorClosesAndATapOnNothingOpensNoDialog() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// There is no floor "7" in the data, so the screen finishes during setup.
		Activity unknown = Robolectric.buildActivity(InteractivFloorplanActivity.class,
				new Intent(app, InteractivFloorplanActivity.class).putExtra("floor_id", "7")).setup().get();
		assertTrue(unknown.isFinishing());

		Activity plan = Robolectric.buildActivity(InteractivFloorplanActivity.class,
				new Intent(app, InteractivFloorplanActivity.class).putExtra("floor_id", "1")).setup().get();
		// Opened by floor id alone, no room is marked, so no toast appears.
		assertNull(ShadowToast.getTextOfLatestToast());
		shown(plan);
		// (1100,700) lies outside every room and booth, so no dialog opens.
		tap(plan, 1100, 700);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aSlowPlanDownloadLeavesThePlanScreenRespondingUntilThePlanArrives() throws Exception {
		byte[] png;
		// The real plan bytes come from the service first, so the slow server can later answer
		// with a valid PNG.
		try (InputStream in = new URL(EventService.HOST + "/floorplans/floor1.png").openStream()) {
			png = in.readAllBytes();
		}
		CountDownLatch answer = new CountDownLatch(1);
		// Port 0 takes a free port; every request is held on the latch until answer counts down.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			// try with the exchange closes it after the body is written; an interrupt ends the
			// handler with no response.
			try (exchange) {
				answer.await();
				exchange.sendResponseHeaders(200, png.length);
				exchange.getResponseBody().write(png);
			} catch (InterruptedException e) {
			}
		});
		slow.start();
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Launcher.APP_DIR, "databases/mevents.sqlite").getPath(), null,
					SQLiteDatabase.OPEN_READWRITE);
			// Points floor 1's image at the slow server, so the screen has to download it.
			db.execSQL("UPDATE floor SET floor_png = ? WHERE floor_id = '1'",
					new Object[] { "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.png" });
			db.close();
			Activity plan = Robolectric.buildActivity(InteractivFloorplanActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), InteractivFloorplanActivity.class).putExtra("floor_id", "1")).setup().get();
			// Setup returned while the download was still held, so the fetch is not on the main
			// thread, and the screen did not give up.
			assertFalse(plan.isFinishing());
			answer.countDown();
			assertEquals(600, shown(plan).getWidth());
		} finally {
			// A second countDown frees a held request when an assertion failed earlier, so stop(0)
			// is not left waiting.
			answer.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void webcastListShowsAgreedTalksAndOpensThePlayer() throws Exception {
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		main.findViewById(R.id.btn_webcast).performClick();
		StreamingActivity webcasts = follow(main, StreamingActivity.class);
		ListView list = (ListView) webcasts.findViewById(R.id.lv_streamlist);
		// The adapter is set only once the list has been loaded from the service.
		waitUntil(() -> list.getAdapter() != null);
		// The talks with a webcast in the service's list, but not the one whose speakers did not agree.
		assertEquals(Arrays.asList("Ninety years of insulin", "The stressed beta cell", "GLP-1 receptor agonists in type 2 diabetes",
				"DPP-4 inhibitors and heart failure", "Blood clots in diabetes", "SGLT2 inhibition and the kidney", "Heart failure in diabetes",
				"Closed-loop insulin delivery", "Closing lecture: Diabetes in 2030"), rows(list, R.id.tvStreamTitle));

		// Row 0 opens the HTML player, which loads the service's player page for presentation
		// 9012.
		list.getAdapter().getView(0, null, list).performClick();
		StreamingHTMLActivity player = follow(webcasts, StreamingHTMLActivity.class);
		assertEquals("Webcast", text(player, R.id.tvFloor_Number));
		assertEquals(EventService.HOST + "/webcast/player?presentation=9012",
				shadowOf((android.webkit.WebView) player.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void webcastsLeaveOutTalksMissingHereAndNeedANetwork() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(Launcher.APP_DIR, "databases/mevents.sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Deleting presentation 2012 drops the first talk, since talks missing from the local
		// database are left out of the list.
		db.execSQL("DELETE FROM presentation WHERE _id = ?", new Object[] { 2012 });
		db.close();
		Activity from = Robolectric.setupActivity(Activity.class);
		ActivityUtility.dispStreaming(from);
		StreamingActivity webcasts = follow(from, StreamingActivity.class);
		ListView list = (ListView) webcasts.findViewById(R.id.lv_streamlist);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("The stressed beta cell", rows(list, R.id.tvStreamTitle).get(0));

		ConnectivityManager network = (ConnectivityManager) from.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the webcast list finishes at once with a toast.
		shadowOf(network).setActiveNetworkInfo(null);
		ActivityUtility.dispStreaming(from);
		assertTrue(follow(from, StreamingActivity.class).isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your are not connected"));

		ActivityUtility.showStream(from, EventService.HOST + "/webcast/player?presentation=9001");
		StreamingHTMLActivity player = follow(from, StreamingHTMLActivity.class);
		// The player shows the notConnected alert, and its positive button closes the player.
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(player.getString(R.string.notConnected), shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}
}
