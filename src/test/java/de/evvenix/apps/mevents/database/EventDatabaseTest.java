/*
 * Builds a fresh mevents.sqlite before each test by running the statements of
 * stubs/server/schema.sql and inserting a small fixed set of rooms, sessions, a talk and two
 * persons. Each test then queries the file through one SQL helper class and asserts rows traced
 * from those inserts. Two tests write extra rows or files of their own first: extra presentations,
 * and a copy under SqlManager's imported-database name.
 */
package de.evvenix.apps.mevents.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.evvenix.apps.mevents.model.MyProgramItem;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.DateTimeUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The first commit's SQL helpers on a mevents.sqlite built from the stand-in service's schema.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDatabaseTest {

	private Context context;
	private File file;

	@Before
	public void createDatabase() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Deletes the file left by the previous test, so every test sees only the rows inserted
		// below.
		file = new File("/data/data/" + context.getPackageName() + "/databases/mevents.sqlite");
		file.getParentFile().mkdirs();
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Removes whole lines that start with "--", splits the rest on ";" and skips blank pieces.
		// A semicolon inside a statement would split that statement in two.
		for (String statement : new String(Files.readAllBytes(new File("stubs/server/schema.sql").toPath()), "UTF-8")
				.replaceAll("(?m)^--.*$", "").split(";")) {
			if (statement.trim().length() > 0)
				db.execSQL(statement);
		}
		insert(db, "room(_id, name, sort)", 1, "Hall A", 1);
		insert(db, "room(_id, name, sort)", 2, "Poster Hall", 2);
		insert(db, "session_type(_id, name)", 1, "Symposium");
		insert(db, "session_type(_id, name)", 2, "Poster session");
		insert(db, "session_group(_id, name)", 1, "Insulin");
		insert(db, "r_session_group_session(session_id, session_group_id)", 10, 1);
		// Sessions 10 (Symposium, Hall A) and 11 (Poster session, Poster Hall) fall on 2013-09-24,
		// and session 12 on 2013-09-25. Only session 10 belongs to a group.
		insert(db, "session(_id, text, room_id, type_id, from_date, day)", 10, "Insulin today", 1, 1, "2013-09-24 09:00:00", "2013-09-24 00:00:00");
		insert(db, "session(_id, text, room_id, type_id, from_date, day)", 11, "Beta cell posters", 2, 2, "2013-09-24 12:00:00", "2013-09-24 00:00:00");
		insert(db, "session(_id, text, room_id, type_id, from_date, day)", 12, "Late talk", 1, 1, "2013-09-25 09:00:00", "2013-09-25 00:00:00");
		insert(db, "presentation(_id, text, session_id, room_id, from_date, day)", 20, "Basal insulin", 10, 1, "2013-09-24 09:30:00", "2013-09-24 00:00:00");
		// Both persons chair session 10, and Anna also speaks in talk 20.
		insert(db, "person(_id, user_id, text, type, speaker_firstname, speaker_surname)", 100, 5, "Berg, Anna", "SessionChair", "Anna", "Berg");
		insert(db, "person(_id, user_id, text, type, speaker_firstname, speaker_surname)", 101, 6, "Adam, Carl", "SessionChair", "Carl", "Adam");
		insert(db, "session_person(session_id, person_id)", 10, 100);
		insert(db, "session_person(session_id, person_id)", 10, 101);
		insert(db, "presentation_person(presentation_id, person_id)", 20, 100);
		db.close();
	}

	private static void insert(SQLiteDatabase db, String into, Object... values) {
		// Builds one placeholder per value; with three values this gives "VALUES (?,?,?)". At
		// least one value is needed, because zero would call repeat(-1) and throw.
		db.execSQL("INSERT INTO " + into + " VALUES (?" + ",?".repeat(values.length - 1) + ")", values);
	}

	@Test
	public void sessionsOfOneDaySplitIntoTalksAndPosters() {
		SessionSQL sql = new SessionSQL(context);
		List<Session> talks = sql.getTalkListByDay(DateTimeUtility.parseDate("2013-09-24"));
		// Of the two sessions on the 24th, only the Symposium counts as a talk, and the poster
		// session 11 comes back from the poster list.
		assertEquals(1, talks.size());
		assertEquals(10, talks.get(0).getId());
		assertEquals("Hall A", talks.get(0).getRoomName());
		assertEquals(11, sql.getPosterListByDay(DateTimeUtility.parseDate("2013-09-24")).get(0).getId());
		assertEquals(11, sql.getListByePoster(0).get(0).getId());
		// sessions without a group come first
		List<Session> grouped = sql.getListByParentForCategoryGrouping(0);
		// Sessions 11 and 12 have no group row, so they take indexes 0 and 1, and session 10 of
		// group Insulin comes third.
		assertEquals("Insulin", grouped.get(2).getSessionGroupName());
		// closed helpers open the database again on their next query
		CommonSQL.close(sql);
		// A second close in a row must not throw.
		CommonSQL.close(sql);
		// Two distinct days, the 24th and the 25th.
		assertEquals(2, sql.getAllTalkDayList().size());
	}

	@Test
	public void chairsOfASession() {
		List<Person> chairs = new PersonSQL(context).getListChairsOfSession(10);
		assertEquals(2, chairs.size());
		// Chairs come back ordered by text, so Adam comes before Berg. Anna's talk count of 1
		// comes from her presentation_person row.
		assertEquals("Adam, Carl", chairs.get(0).getText());
		assertEquals("Berg, Anna", chairs.get(1).getText());
		assertEquals(1, chairs.get(1).getTalkCount());
	}

	@Test
	public void personalProgramItemsFromPreferences() {
		context.getSharedPreferences("session_in_favorite", Context.MODE_PRIVATE).edit().putBoolean("12", true).commit();
		context.getSharedPreferences("talk_in_favorite", Context.MODE_PRIVATE).edit().putBoolean("20", true).commit();
		MyProgramSQL sql = new MyProgramSQL(context);
		List<MyProgramItem> items = sql.getAllMyProgramItem();
		assertEquals(2, items.size());
		// The marked talk 20 comes first, typed "presentation", followed by the marked session 12.
		assertEquals(20, items.get(0).getId());
		assertEquals("presentation", items.get(0).getType());
		assertEquals("Late talk", items.get(1).getText());
		sql.removeFromLibrary(12);
		assertEquals(1, sql.getAllMyProgramItem().size());
	}

	@Test
	public void cursorListsTypeListsAndNameCountsSeeEveryRow() {
		Cursor sessions = new SessionSQL(context).getCursorList();
		// Cursor lists return every row of the table: three sessions and two persons.
		assertEquals(3, sessions.getCount());
		sessions.close();
		Cursor persons = new PersonSQL(context).getCursorList();
		assertEquals(2, persons.getCount());
		persons.close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// ImportSessionSql works on a database handle passed in, here the same file, and sees the
		// same three sessions.
		Cursor imported = new ImportSessionSql(db).getCursorList();
		assertEquals(3, imported.getCount());
		imported.close();
		insert(db, "presentationtypelist(_id, name)", 1, "Poster");
		insert(db, "presentation(_id, text, type_id, is_in_library)", 21, "Islet grafts", 1, 1);
		insert(db, "presentation(_id, text, type_id, is_in_library)", 22, "Beta cell mass", 1, 1);
		db.close();
		// Only 21 and 22 carry the Poster type, so talk 20 with no type is not counted.
		assertEquals(2, new PresentationSQL(context).getByTypeName("Poster").size());
		// another session with the name counts, the session itself does not
		assertEquals(1, new SessionSQL(context).getCountByName("Late talk", 10));
		assertEquals(0, new SessionSQL(context).getCountByName("Late talk", 12));
	}

	@Test
	public void failedReopenOfTheImportedDatabaseLeavesNoSession() throws Exception {
		// A copy of the built file under SqlManager's imported name lets openDatabase succeed the
		// first time.
		File imported = new File(file.getParentFile(), SqlManager.ImportedDatabase);
		Files.copy(file.toPath(), imported.toPath());
		SqlManager manager = SqlManager.getInstance();
		manager.openDatabase(context);
		assertNotNull(manager.getSessionSql());
		manager.closeAllDatabases();
		imported.delete();
		manager.openDatabase(context);
		// With the imported file deleted, the reopen leaves no SessionSQL instead of keeping the
		// one from the last open.
		assertNull(manager.getSessionSql());
	}
}
