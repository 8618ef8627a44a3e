/*
 * Runs the workers of the start's data chain against prepared event data and checks their effects
 * through SQL helpers, shared preferences and files. Workers are CancellableThread subclasses, and
 * run() starts one, waits and requires success. Tests that expect failure start and join the
 * worker themselves. The last two tests call BusinessFacade and ServiceFacade directly and read
 * the service's own state through EventService.
 */
package de.evvenix.apps.mevents.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;

import de.evvenix.apps.mevents.Launcher;
import de.evvenix.apps.mevents.database.ExhibitorSQL;
import de.evvenix.apps.mevents.database.SessionSQL;
import de.evvenix.apps.mevents.service.ServiceException;
import de.evvenix.apps.mevents.service.ServiceFacade;
import de.evvenix.apps.mevents.stub.EventDatabase;
import de.evvenix.apps.mevents.stub.EventService;
import de.evvenix.apps.mevents.stub.ServiceState;
import de.evvenix.apps.mevents.utility.CancellableThread;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's data chain and the workers behind it, and the kinds of replies ServiceFacade reads. */
@RunWith(RobolectricTestRunner.class)
public class ServiceChainTest {
	/**
	 * The database path under the app's package directory, which the SQL helpers open after a
	 * download or EventDatabase.install.
	 */
	private static final String DB = "/data/data/de.evvenix.apps.mevents.easd2013/databases/mevents.sqlite";
	private Context app;

	@Before
	public void start() throws Exception {
		Launcher.prepare();
		app = RuntimeEnvironment.getApplication();
		// Runs after Launcher.prepare, so ApplicationContext is initialized against the
		// application Robolectric created for this test.
		ApplicationContext.getInstance().initialize(app);
	}

	/**
	 * Waits at most 60 seconds; a worker still running then is not marked succeeded, so the assert
	 * fails instead of the test hanging.
	 */
	private static CancellableThread run(CancellableThread worker) throws InterruptedException {
		worker.start();
		worker.join(60000);
		assertTrue(worker.isSucceed());
		return worker;
	}

	/**
	 * Only the keys of a preference file count as marks, and their values are ignored. The TreeSet
	 * sorts the keys as strings, so toString gives a stable order such as "[1004, 1006]".
	 */
	private TreeSet<String> marks(String preferences) {
		return new TreeSet<>(app.getSharedPreferences(preferences, Context.MODE_PRIVATE).getAll().keySet());
	}

	@Test
	public void startDownloadsTheEventDatabaseThatTheSqlClassesRead() throws Exception {
		// The URL must point at the service host before the download worker is given it.
		String url = BusinessFacade.getInstance().getSQLFileUrl(app).getFileUrl();
		assertTrue(url, url.startsWith("https://service.m-anage.com/"));
		run(new DatabaseRetrievingProcess(app, url));
		assertTrue(new File(DB).isFile());
		assertEquals("Oral Session: Incretins", new SessionSQL(app).getByID(1004).getText());
	}

	@Test
	public void personalProgramOfALoggedInUserMarksSessionsAndTheirTalks() throws Exception {
		EventDatabase.install();
		assertTrue(BusinessFacade.getInstance().connectDeviceToUserAccount(app, "anna.berg@example.org", "anna2013"));
		run(new PersonalProgramFetcher(app));
		// 1004 is a session (its talks 2001-2003 follow), 2006 a talk (its session 1006 and sibling 2007 follow)
		assertEquals("[1004, 1006]", marks("session_in_favorite").toString());
		assertEquals("[2001, 2002, 2003, 2006, 2007]", marks("talk_in_favorite").toString());
	}

	@Test
	public void personalProgramKeepsTheMarksWhenItsFetchFailsOrIsCancelled() throws Exception {
		EventDatabase.install();
		// A mark that the fetched program does not contain, used to see whether a failed fetch
		// wipes old marks.
		app.getSharedPreferences("session_in_favorite", Context.MODE_PRIVATE).edit().putBoolean("1001", true).commit();
		// a new device, to which no user is connected, so the service refuses the program
		ApplicationContext.getInstance().setApplicationToken("");
		PersonalProgramFetcher failing = new PersonalProgramFetcher(app);
		failing.start();
		failing.join(60000);
		assertFalse(failing.isSucceed());
		// The refused fetch leaves the existing mark untouched.
		assertEquals("[1001]", marks("session_in_favorite").toString());

		// the user leaves while the marks are written: the fetcher is cancelled at its first write
		assertTrue(BusinessFacade.getInstance().connectDeviceToUserAccount(app, "anna.berg@example.org", "anna2013"));
		// A one-element array, because the wrapper's lambda has to reach a fetcher that is only
		// assigned after the wrapper is built.
		PersonalProgramFetcher[] fetcher = new PersonalProgramFetcher[1];
		// Every preference file the fetcher opens is wrapped: edit() hands back a proxied editor
		// whose commit first cancels the fetcher and then commits.
		fetcher[0] = new PersonalProgramFetcher(new ContextWrapper(app) {
			@Override
			public SharedPreferences getSharedPreferences(String name, int mode) {
				SharedPreferences preferences = super.getSharedPreferences(name, mode);
				SharedPreferences.Editor editor = preferences.edit();
				Object cancelling = Proxy.newProxyInstance(getClassLoader(), new Class<?>[] { SharedPreferences.Editor.class }, (p, m, args) -> {
					if (m.getName().equals("commit"))
						fetcher[0].cancel();
					// The commit still goes through after cancel(), so the first write lands even
					// though the fetcher is stopped.
					return m.invoke(editor, args);
				});
				return (SharedPreferences) Proxy.newProxyInstance(getClassLoader(), new Class<?>[] { SharedPreferences.class },
						(p, m, args) -> m.getName().equals("edit") ? cancelling : m.invoke(preferences, args));
			}
		});
		fetcher[0].start();
		fetcher[0].join(60000);
		// After the cancellation at the first commit, the session marks read back as the fetched
		// set, and 1001 is no longer among them.
		assertEquals("[1004, 1006]", marks("session_in_favorite").toString());
	}

	@Test
	public void unzipWritesSubfoldersAndReportsABrokenArchive() throws Exception {
		File dir = new File(app.getFilesDir(), "unzip");
		File zip = new File(app.getFilesDir(), "import.zip");
		// The archive holds a directory entry "plans/" and then a file inside it, so unzipping has
		// to create the subfolder.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("plans/"));
			out.putNextEntry(new ZipEntry("plans/floor0.txt"));
			out.write("ground floor".getBytes("UTF-8"));
		}
		run(new FileUnzipProcess(zip.getPath(), dir.getPath()));
		assertEquals("ground floor", new String(Files.readAllBytes(new File(dir, "plans/floor0.txt").toPath()), "UTF-8"));

		// Overwrites the same file with bytes that are not a zip, so the second worker fails while
		// reading the archive.
		Files.write(zip.toPath(), "not a zip".getBytes("UTF-8"));
		FileUnzipProcess broken = new FileUnzipProcess(zip.getPath(), dir.getPath());
		broken.start();
		broken.join(60000);
		assertFalse(broken.isSucceed());
	}

	@Test
	public void exhibitorFetcherImportsExhibitorsWithTheirBooths() throws Exception {
		EventDatabase.install();
		// Empties the booth and exhibitor tables, so every row read afterwards comes from the
		// fetcher's import.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE);
		db.delete("booth", null, null);
		db.delete("exhibitor", null, null);
		db.close();
		run(new ExhibitorFetcher(app));
		ExhibitorSQL exhibitors = new ExhibitorSQL(app);
		assertEquals(5, exhibitors.getList().size());
		// booth A1 (mapping 11) lies on the ground floor at 800-900 x 100-180
		assertEquals("Aurora Pharma", exhibitors.getExhibitorsByLocation(850, 140, "0").get(0).getName());
		// The third exhibitor in location order is checked.
		assertEquals("Cedar Diagnostics", exhibitors.getExhibitorsSortingByLocation().get(2).getName());
	}

	@Test
	public void aCallbackCallThatLogsTheDeviceOnFirstReportsOnce() {
		// With an empty token the device has to be logged on before the call can be made.
		ApplicationContext.getInstance().setApplicationToken("");
		List<Object> reports = new ArrayList<>();
		// Both callbacks append to the same list, so a single entry shows that exactly one report
		// was made, and that it carried the returned posts.
		List<ServiceFacade.MobileCommunityPost> posts = BusinessFacade.getInstance().getStreamingPostsStartingAt(app, 0, 10, reports::add,
				reports::add);
		assertEquals(1, reports.size());
		assertEquals(posts, reports.get(0));
	}

	@Test
	public void serviceFacadeReadsEachKindOfReply() throws Exception {
		ServiceFacade service = ServiceFacade.getInstance();
		int event = ServiceState.EVENT_ID;
		// The returned token is a key in the service's device map, so the service registered this
		// device.
		String token = service.connectDeviceToManage(event, "device-1", "robolectric", "1.0", "android");
		assertTrue(EventService.ensureStarted().state.devices.containsKey(token));
		assertTrue(service.emailAlreadyExists(event, "anna.berg@example.org"));
		assertFalse(service.emailAlreadyExists(event, "nobody@example.org"));
		assertEquals("feedback@congress.example", service.getSettingsFeedbackEmail(event, token));
		assertEquals(1, service.getProgramItemPostsCount(event, token, 1004));
		assertEquals("Barcelona", service.getApplicationSettings(event, token).getCity());
		List<ServiceFacade.MobileCountry> countries = service.getAllCountries(event, token);
		assertEquals(10, countries.size());
		assertEquals("Austria", countries.get(0).getName());
		byte[] photo = service.getUserPhotosByCommunityUserId(event, token, "", new String[] { "c0000000-0000-0000-0000-000000000501" })
				.get(0).getPhoto();
		// The photo bytes decode as a real image, 96 pixels wide.
		assertEquals(96, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
		try {
			// A token with no user behind it makes getPersonalProfile throw ServiceException
			// rather than return an empty profile.
			service.getPersonalProfile(event, token);
			fail("no user is connected to the device");
		} catch (ServiceException expected) {
		}
	}
}
