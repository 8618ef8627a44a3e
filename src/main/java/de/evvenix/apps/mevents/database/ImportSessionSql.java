/*
 * Reads session records from the database given to the constructor and turns each row into a
 * Session through getDataFromCursor. Each query method opens a cursor, loops from moveToFirst
 * through moveToNext, and closes the cursor in finally with DBUtility. Read errors are logged or
 * ignored, and the method then returns an empty list, null or zero. The column names below are the
 * ones getDataFromCursor looks up, so every query that feeds it must return columns with these
 * names.
 */
package de.evvenix.apps.mevents.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.DateTimeUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImportSessionSql extends ImportCommonSql{
	public static final String TABLE = "session";

	/**
	 * Android cursor adapters need a column named _id.
	 */
	public static final String ID = "_id";

	public static final String USER_ID = "userId";
	public static final String FROM_DATE = "start";
	public static final String TO_DATE = "end";
	public static final String CREATE_DATE = "createdate";
	public static final String CHANGE_DATE = "changedate";
	public static final String TEXT = "content";
	public static final String SHORT_DESCRIPTION = "short";
	public static final String DESCRIPTION="description";
	public static final String COLOR="color";
	public static final String DAY="day";
	public static final String PARENT_ID="parent";	
	public static final String IS_AUTO_MARK="is_auto_mark";
	public static final String IS_FAVORITE="is_favorite";
	public static final String IS_IN_LIBRARY="is_in_library";
	public static final String IS_DEFAULT="is_default";
	public static final String IS_EXPORTED="is_exported";
	public static final String ROOM_ID = "roomid";	
	
	
	

	
	public ImportSessionSql(SQLiteDatabase db) {
		super(db);

	}
	/*
	 * This will get all the records in a cursor
	 */
	public Cursor getCursorList() {
		Cursor c = null;
		try {
			// All columns, ordered by ID; c stays null when the query throws.
			c = database.query(TABLE, null, null, null, null, null, ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// the caller reads and closes the cursor
		return c;
	}

	/*
	 * This will get all the records in a List
	 */
	public List<Session> getList() {
		Cursor c = null;
		List<Session> list = new ArrayList<Session>();
		
		
		
		try {
			c = database.query(TABLE, null, null, null, null, null, ID);
			// moveToFirst is false on an empty result, so an empty table gives an empty list.
			if (c != null && c.moveToFirst()) {
				do {
					Session obj = getDataFromCursor(c);
					list.add(obj);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}

	/*
	 * This will get the records below the given parent (0 means top level)
	 */
	public List<Session> getListByParent(int parentID) {
		Cursor c = null;
		List<Session> list = new ArrayList<Session>();
		try {
			// This reads the data table with joins rather than TABLE. s.id is aliased to _id and
			// the parent's createdate to day, so that getDataFromCursor finds its columns. A
			// parentID of 0 matches rows whose parent is NULL or 0, while 5 gives "WHERE parent =
			// 5". Only SQLiteException is caught here; other exceptions propagate after the cursor
			// is closed.
			c = database
					.rawQuery(
							new StringBuilder("SELECT s.id as _id,s.changedate, s.color, s.createdate, s.description, s.start, s.short, s.content, s.end, s.type, s.typeId, s.userId, refs.parent, parent.createdate as day FROM data s left join r_sessionTypes_programItems  sp on s.id = sp.programItemId left join sessionTypes st on st. stypeId = sp.sTypeId left join refs on s.id=refs.child left join data parent on parent.id=refs.parent left join rooms on rooms.roomid=s.roomid ")
									.append(parentID == 0 ? "WHERE parent IS NULL OR parent = 0 "
											: "WHERE parent = " + parentID)
									.append(" ORDER BY day, s.start, sortorder").toString(),
							null);
			if (c != null && c.moveToFirst()) {
				do {
					list.add(getDataFromCursor(c));
				} while (c.moveToNext());
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		}finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}

	/*
	 * This will get a single record by ID
	 */
	public Session getByID(long id) {
		Cursor c = null;
		Session obj = null;
		try {
			// Returns null when no row has this id.
			c = database.rawQuery("SELECT *  FROM " + TABLE + " WHERE " + ID
					+ " = " + id, null); // using raw query

			if (c != null && c.moveToFirst()) {
				obj = getDataFromCursor(c);
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		}
		finally {
			DBUtility.closeCursor(c);
		}
		return obj;
	}

	/*
	 * Get the total count of a specified criteria
	 */
	public int getChildCount(int parentID) {
		int ret = 0;		
		Cursor c = null;
		try {			
			// Counts rows whose parent column equals parentID. On any exception ret stays 0, and
			// the finally block closes the cursor when getInt throws.
			c = database.rawQuery("select count(*) from " + TABLE
					+ " WHERE " + PARENT_ID + " = " + parentID, null); // using raw query

			c.moveToFirst();
			ret = c.getInt(0);
			c.close();
		} catch (Exception e) {
			 
		}finally {
			DBUtility.closeCursor(c);
		}
		return ret;
	}

	/*
	 * This will get the distinct days of all records
	 */
	public List<Date> getAllDayList() {
		Cursor c = null;
		List<Date> list = new ArrayList<Date>();
		try {
			// SQLite's date() returns text in the form YYYY-MM-DD, and DISTINCT keeps one entry
			// per calendar day. That text is then parsed by DateTimeUtility.parseDate.
			c = database.rawQuery(
					new StringBuilder(
							"SELECT distinct date(from_date) FROM ").append(
							TABLE).append(" ORDER BY from_date").toString(),
					null);
			if (c != null && c.moveToFirst()) {
				do {
					list.add(DateTimeUtility.parseDate(c.getString(0)));
				} while (c.moveToNext());
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		}finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}

	public List<Session> getListByDay(Date day) {
		Cursor c = null;
		List<Session> list = new ArrayList<Session>();
		try {
			// The day is compared as text, so formatDate must produce the same YYYY-MM-DD form
			// that date() yields, or nothing matches.
			c = database.rawQuery(
					new StringBuilder("SELECT * FROM ").append(TABLE).append(
							" WHERE date(").append(DAY).append(") = '")
							.append(DateTimeUtility.formatDate(day)).append("'")
							.append(" ORDER BY from_date").toString(),
					null);
			if (c != null && c.moveToFirst()) {
				do {
					list.add(getDataFromCursor(c));
				} while (c.moveToNext());
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		}finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}

	public int getCountByName(String name,long id) {
		int ret = 0;			
		Cursor c = null;
		try {			
			
			// The name is bound as a parameter and the given id is left out, so a record does not
			// count against itself. For example, name "Opening" with id 7 counts the other rows
			// whose content is "Opening". A null name binds the text "null".
			c = database.rawQuery("select count(*) from " + TABLE
					+ " where " + TEXT + "=? and " + ID + "!="+id+"", new String[] { String.valueOf(name) }); // using raw query
			c.moveToFirst();
			ret = c.getInt(0);
			
		} catch (Exception e) {
			
		}finally {
			DBUtility.closeCursor(c);
		}
		return ret;
	}

	/*
	 * This will delete a records based on ID
	 */
	public void deleteByID(long id) {
		try {
			String[] ids = { Long.toString(id) };

			// The id is bound as a string argument, and any failure is ignored.
			database.delete(TABLE, ID + "=?", ids);

		} catch (Exception e) {			
			 
		}
	 
	}
	/*
	 * This is how you get the values from a cursor
	 */
	public static Session getDataFromCursor(Cursor c) {
		// Every looked-up column must be in the cursor. Date columns are read as ints and
		// converted by parseDateFromTick, and day and parent are read the same way.
		Session obj = new Session();
		obj.setId(c.getInt(c.getColumnIndex(ID)));
		obj.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
		obj.setFromDate(DateTimeUtility.parseDateFromTick(c.getInt(c.getColumnIndex(FROM_DATE))));
		obj.setToDate(DateTimeUtility.parseDateFromTick(c.getInt(c.getColumnIndex(TO_DATE))));
		obj.setCreatedDate(DateTimeUtility.parseDateFromTick(c.getInt(c.getColumnIndex(CREATE_DATE))));
		obj.setChangeDate(DateTimeUtility.parseDateFromTick(c.getInt(c.getColumnIndex(CHANGE_DATE))));
		obj.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
		obj.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
		obj.setColor(c.getString(c.getColumnIndex(COLOR)));
		obj.setText(c.getString(c.getColumnIndex(TEXT)));
		obj.setDay(DateTimeUtility.parseDateFromTick(c.getInt(c.getColumnIndex(DAY))));
		obj.setParentID(c.getInt(c.getColumnIndex(PARENT_ID)));
		
		return obj;
	}
}
