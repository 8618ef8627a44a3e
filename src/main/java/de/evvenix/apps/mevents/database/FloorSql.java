/*
 * Reads floors from the floor table, either one floor by its floor id or all floors in _id order.
 * Each row is mapped into a Floor by column position.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Floor;

import java.util.ArrayList;
import java.util.List;

public class FloorSql extends CommonSQL {

	public static final String TABLE = "floor";

	public FloorSql(Context context) {
		super(context);
	}

	/**
	 * The floor with this floor id, or null when unknown.
	 */
	public Floor getByID(String floorId) {
		Floor floor = null;
		Cursor c = null;
		try {
			prepareForQuery();
			// Both queries list the same five columns in the same order, because getDataFromCursor
			// reads them by position 0 to 4.
			c = database.rawQuery("SELECT _id, floor_id, name, floor_html, floor_png FROM " + TABLE + " WHERE floor_id = ?",
					new String[] { floorId });
			// If several rows share the floor id, only the first is used.
			if (c != null && c.moveToFirst()) {
				floor = getDataFromCursor(c);
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		} finally {
			DBUtility.closeCursor(c);
		}
		// Null both when the id is unknown and when the read fails.
		return floor;
	}

	/**
	 * All floors in the order of their _id; empty on no rows or on error.
	 */
	public List<Floor> getList() {
		List<Floor> list = new ArrayList<Floor>();
		Cursor c = null;
		try {
			prepareForQuery();
			c = database.rawQuery("SELECT _id, floor_id, name, floor_html, floor_png FROM " + TABLE + " ORDER BY _id", null);
			while (c.moveToNext()) {
				list.add(getDataFromCursor(c));
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		} finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}

	private static Floor getDataFromCursor(Cursor c) {
		Floor floor = new Floor();
		floor.setId(c.getInt(0));
		floor.setFloorId(c.getString(1));
		floor.setName(c.getString(2));
		floor.setFloorHtml(c.getString(3));
		floor.setFloorPng(c.getString(4));
		return floor;
	}
}
