/*
 * Lists all countries from the country table, sorted by name.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountrySQL extends CommonSQL {

	public static final String TABLE = "country";

	public CountrySQL(Context context) {
		super(context);
	}

	/**
	 * All countries ordered by name; null when the table cannot be read.
	 */
	public List<Country> getList() {
		Cursor c = null;
		try {
			prepareForQuery();
			c = database.rawQuery("SELECT _id, name, code FROM " + TABLE + " ORDER BY name", null);
			List<Country> list = new ArrayList<Country>();
			// The cursor starts before the first row, so moveToNext visits every row. An empty
			// table leaves the list empty.
			while (c.moveToNext()) {
				Country country = new Country();
				country.setId(c.getInt(0));
				country.setName(c.getString(1));
				country.setCode(c.getString(2));
				list.add(country);
			}
			// A return inside the try still runs the finally, so the cursor is closed first.
			return list;
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		} finally {
			DBUtility.closeCursor(c);
		}
		// Reached only after a SQLiteException.
		return null;
	}
}
