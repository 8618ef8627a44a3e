/*
 * Reads and deletes rows of the room table, and finds rooms from floor-plan coordinates through
 * exhibitor_mapping, whose rows hold a rectangle (x1, y1, x2, y2) and a floor id per room. Each
 * query calls prepareForQuery first. Each read passes its rows through the static
 * getDataFromCursor, which fills only id and name.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Room;
import de.evvenix.apps.mevents.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class RoomSQL extends CommonSQL {

	// Table name
	public static final String TABLE = "room";

	// Table column names
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String SORT = "sort";
	public static final String FLOORPLAN_MAPPING_ID = "floorplan_mapping_id";
	// alias of room.name in SessionSQL's joined queries
	public static final String ROOM_NAME = "room_name";

	public RoomSQL(Context pContext) {
		super(pContext);
	}

	/**
	 * Returns all rooms ordered by _id. On an exception, the rooms collected so far are returned,
	 * possibly none.
	 */
	public List<Room> getList() {
		Cursor c = null;
		List<Room> list = new ArrayList<Room>();
		try {
			prepareForQuery();
			c = database.query(TABLE, null, null, null, null, null, ID);
			if ((c != null) && (c.moveToFirst())) {
				do {
					Room obj = getDataFromCursor(c);
					list.add(obj);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}

	/**
	 * Because of the inner join, a room without an exhibitor_mapping row yields null. With several
	 * mapping rows, only the first row's rectangle and floor are used.
	 */
	public Room getByID(long pId) {
		Room obj = null;
		Cursor c = null;
		try{
			prepareForQuery();
			c = database.rawQuery("SELECT " + TABLE + "." + ID + "," + TABLE + "." + NAME + "," + TABLE + "." + SORT + ", "
					+ "exhibitor_mapping.x1,exhibitor_mapping.y1,"
					+ "exhibitor_mapping.x2,exhibitor_mapping.y2, "
					+ "exhibitor_mapping.floor_id"
					+ " FROM " + TABLE
					+ " inner join exhibitor_mapping on exhibitor_mapping.room_id = " + TABLE + "." + ID
					+ " where " + TABLE + "." + ID + "=?", new String[] {String.valueOf(pId)});
			if ((c != null) && (c.moveToFirst())) {
				obj = getDataFromCursor(c);
				obj.setX1(c.getInt(c.getColumnIndex("x1")));
				obj.setX2(c.getInt(c.getColumnIndex("x2")));
				obj.setY1(c.getInt(c.getColumnIndex("y1")));
				obj.setY2(c.getInt(c.getColumnIndex("y2")));
				obj.setFloor(c.getString(c.getColumnIndex("floor_id")));
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		}    finally {
			DBUtility.closeCursor(c);
		}
		return obj;
	}

	/**
	 * Counts rows whose name equals pName exactly; any exception leaves the count at 0.
	 */
	public int getCountByName(String pName) {
		int count = 0;
		Cursor cursor = null;
		try {
			prepareForQuery();
			cursor = database.rawQuery("select count(*) from " + TABLE + " where " + NAME + "=?", new String[] { pName });
			cursor.moveToFirst();
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
		}  finally {
			DBUtility.closeCursor(cursor);
		}
		return count;
	}

	public void deleteByID(long pID) {
		try {
			prepareForQuery();
			String[] pardIDS = { Long.toString(pID) };
			// Deletes the rows whose _id matches. Exceptions are caught and ignored, so a failed
			// delete gives no signal.
			database.delete(TABLE, ID + "=?", pardIDS);
		} catch (Exception e) {
		}
	}

	/**
	 * Only _id and name are read, so the sort and coordinate columns the queries select are not
	 * copied; getByID sets the coordinates itself afterwards.
	 */
	public static Room getDataFromCursor(Cursor pC) {
		Room room = new Room();
		room.setId(pC.getInt(pC.getColumnIndex(ID)));
		room.setName(pC.getString(pC.getColumnIndex(NAME)));
		return room;
	}

	/**
	 * Finds rooms whose mapped rectangle on floor pFloorID contains the point, ordered by sort.
	 * Example: a mapping with x1=10, x2=50, y1=20, y2=80 contains (30, 40), since 10<=30<=50 and
	 * 20<=40<=80. The floats are bound as text such as "30.0". A room mapped by several rectangles
	 * that contain the point appears once per rectangle.
	 */
	public List<Room> getRoomByLocation(float pX, float pY, String pFloorID) {
		Cursor c = null;
		List<Room> list = new ArrayList<Room>();
		try {
			prepareForQuery();
			String sql = "SELECT " + TABLE + "." + ID + "," + TABLE + "." + NAME + "," + TABLE + "." + SORT
					+ " FROM exhibitor_mapping"
					+ " inner join  " + TABLE + " on exhibitor_mapping.room_id = " + TABLE + "." + ID
					+ " where exhibitor_mapping.x1 <= ?"
					+ " and exhibitor_mapping.x2 >= ?"
					+ " and exhibitor_mapping.y1 <=?"
					+ " and exhibitor_mapping.y2 >=?"
					+ " and exhibitor_mapping.floor_id=?"
					+ " and (room_id not null) order by " + TABLE + "." + SORT;
			c = database.rawQuery(sql, new String[] { String.valueOf(pX), String.valueOf(pX) , String.valueOf(pY), String.valueOf(pY), pFloorID });
			if ((c != null) && (c.moveToFirst())) {
				do {
					Room room = getDataFromCursor(c);
					list.add(room);
				} while (c.moveToNext());
			}

			// retry with the y coordinates stored in reverse order (y1 below y2)
			if (Utility.isNullOrEmpty(list)) {
				// Closes the first cursor before c is reassigned. With y1=80 and y2=20, the point
				// (30, 40) fails the first query but passes here, since 80>=40>=20; x must still
				// satisfy x1<=x<=x2.
				DBUtility.closeCursor(c);
				sql = "SELECT " + TABLE + "." + ID + "," + TABLE + "." + NAME + "," + TABLE + "." + SORT
						+ " FROM exhibitor_mapping"
						+ " inner join  " + TABLE + " on exhibitor_mapping.room_id = " + TABLE + "." + ID
						+ " where exhibitor_mapping.x1 <= ?"
						+ " and exhibitor_mapping.x2 >= ?"
						+ " and exhibitor_mapping.y1 >=?"
						+ " and exhibitor_mapping.y2 <=?"
						+ " and exhibitor_mapping.floor_id=?"
						+ " and (room_id not null) order by " + TABLE + "." + SORT;
				c = database.rawQuery(sql, new String[] { String.valueOf(pX), String.valueOf(pX) , String.valueOf(pY), String.valueOf(pY), pFloorID });
				if ((c != null) && (c.moveToFirst())) {
					do {
						Room room = getDataFromCursor(c);
						list.add(room);
					} while (c.moveToNext());
				}
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		}  finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}
}
