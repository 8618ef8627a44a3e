/*
 * Reads the booths of one exhibitor from the event database, joining each booth to its floor plan
 * rectangle.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Booth;

import java.util.ArrayList;
import java.util.List;

public class BoothSQL extends CommonSQL {

	public static final String TABLE = "booth";

	public BoothSQL(Context context) {
		super(context);
	}

	/**
	 * Booths of one exhibitor (its service id), ordered by name, with rectangle and floor from
	 * the floor plan mapping; a booth without mapping keeps 0 coordinates and a null floor.
	 * Empty, never null, when there are none.
	 */
	public List<Booth> getByExhibitorID(String exhibitorId) {
		Cursor c = null;
		List<Booth> list = new ArrayList<Booth>();
		try {
			prepareForQuery();
			// The LEFT JOIN keeps booths whose mapping_id matches no mapping row; their mapping
			// columns come back null. The exhibitor id is bound as an argument rather than
			// concatenated into the SQL. Positions 0 to 7 in the loop follow this SELECT's column
			// order, so the two must change together.
			c = database.rawQuery("SELECT booth._id, booth.name, booth.description, exhibitor_mapping.x1, exhibitor_mapping.y1,"
					+ " exhibitor_mapping.x2, exhibitor_mapping.y2, exhibitor_mapping.floor_id"
					+ " FROM " + TABLE + " LEFT JOIN exhibitor_mapping ON exhibitor_mapping._id = booth.mapping_id"
					+ " WHERE booth.exhibitor_id = ? ORDER BY booth.name", new String[] { exhibitorId });
			if (c != null && c.moveToFirst()) {
				do {
					Booth booth = new Booth();
					booth.setId(c.getInt(0));
					booth.setName(c.getString(1));
					booth.setDescription(c.getString(2));
					booth.setX1(c.getInt(3));
					booth.setY1(c.getInt(4));
					booth.setX2(c.getInt(5));
					booth.setY2(c.getInt(6));
					booth.setFloor(c.getString(7));
					list.add(booth);
				} while (c.moveToNext());
			}
		} catch (SQLiteException e) {
			// After a read error, the booths read so far are returned, which may be an empty list.
			Log.e(getClass().getSimpleName(), "Could not read the database");
		} finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}
}
