/*
 * Reads exhibitors in several orders and filters, and writes their favourite marks. All reads go
 * through one private getList that runs the SQL, maps each row by column name and returns an empty
 * list on error. Single-statement writes go through update. Every read selects the full exhibitor
 * row, so the mapper finds all its columns.
 */
package de.evvenix.apps.mevents.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Exhibitor;
import de.evvenix.apps.mevents.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhibitors; lookups and favourite marks go by the service's exhibitor id (column exhibitor_id),
 * which also keys booth and contact. The favourite mark is the column is_favorite.
 */
public class ExhibitorSQL extends CommonSQL {

	public static final String TABLE = "exhibitor";
	public static final String EXHIBITOR_ID = "exhibitor_id";
	public static final String IS_FAVORITE = "is_favorite";

	public ExhibitorSQL(Context context) {
		super(context);
	}

	/**
	 * null when no exhibitor has this service id.
	 */
	public Exhibitor getByID(String id) {
		// When several rows share the id, the first row the query returns is used.
		List<Exhibitor> list = getList("SELECT * FROM " + TABLE + " WHERE " + EXHIBITOR_ID + " = ?", new String[] { id });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * A to Z.
	 */
	public List<Exhibitor> getList() {
		return getList("SELECT * FROM " + TABLE + " ORDER BY name", null);
	}

	public List<Exhibitor> getExhibitorsSortingByFavorite() {
		// DESC puts rows with a higher is_favorite first, and name then orders the rows within
		// each group.
		return getList("SELECT * FROM " + TABLE + " ORDER BY " + IS_FAVORITE + " DESC, name", null);
	}

	/**
	 * Ordered by the exhibitor's first booth name, exhibitors without a booth last.
	 */
	public List<Exhibitor> getExhibitorsSortingByLocation() {
		// Grouping by exhibitor collapses its booths into one row. The expression min(booth.name)
		// IS NULL is 0 for an exhibitor with a booth and 1 for one without, so ascending order
		// puts booth-less exhibitors last. For example, "A12" sorts before "B3", which sorts
		// before an exhibitor with no booth.
		return getList("SELECT exhibitor.* FROM " + TABLE + " LEFT JOIN booth ON booth.exhibitor_id = exhibitor.exhibitor_id"
				+ " GROUP BY exhibitor._id ORDER BY min(booth.name) IS NULL, min(booth.name), exhibitor.name", null);
	}

	/**
	 * Exhibitors with a booth on this floor whose mapped rectangle contains the point, bounds
	 * inclusive and in either corner order.
	 */
	public List<Exhibitor> getExhibitorsByLocation(int x, int y, String floorId) {
		// rawQuery binds every argument as text, and min and max carry no column affinity, so the
		// CASTs make x and y compare as numbers. Example: the point (50, 20) matches x1=80, x2=40,
		// y1=10, y2=30, because 50 lies in 40..80 and 20 in 10..30. GROUP BY removes duplicates
		// when several booths of one exhibitor match.
		return getList("SELECT exhibitor.* FROM " + TABLE
				+ " INNER JOIN booth ON booth.exhibitor_id = exhibitor.exhibitor_id"
				+ " INNER JOIN exhibitor_mapping ON exhibitor_mapping._id = booth.mapping_id"
				+ " WHERE CAST(? AS INTEGER) BETWEEN min(x1, x2) AND max(x1, x2)"
				+ " AND CAST(? AS INTEGER) BETWEEN min(y1, y2) AND max(y1, y2)"
				+ " AND exhibitor_mapping.floor_id = ? GROUP BY exhibitor._id ORDER BY exhibitor.name",
				new String[] { String.valueOf(x), String.valueOf(y), floorId });
	}

	/**
	 * The given exhibitors become the favourites, all others are unmarked.
	 */
	public void markFavorites(int[] exhibitorIds) {
		// For ids {7, 9}, this builds args ["7", "9"] and marks "?,?", giving UPDATE exhibitor SET
		// is_favorite = (exhibitor_id IN (?,?)). The IN test yields 1 or 0 for every row, so one
		// statement both sets and clears the marks.
		String[] args = new String[exhibitorIds.length];
		String marks = "";
		for (int i = 0; i < exhibitorIds.length; i++) {
			args[i] = String.valueOf(exhibitorIds[i]);
			marks += (i == 0 ? "?" : ",?");
		}
		try {
			prepareForQuery();
			database.execSQL("UPDATE " + TABLE + " SET " + IS_FAVORITE + " = (" + EXHIBITOR_ID + " IN (" + marks + "))", args);
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not write the database");
		}
	}

	public void markFavorite(int exhibitorId, boolean favorite) {
		update(Utility.boolean2Int(favorite), EXHIBITOR_ID + " = ?", new String[] { String.valueOf(exhibitorId) });
	}

	public void clearFavorites() {
		// A null where clause updates every row.
		update(0, null, null);
	}

	private void update(int favorite, String where, String[] args) {
		try {
			prepareForQuery();
			ContentValues values = new ContentValues();
			values.put(IS_FAVORITE, favorite);
			database.update(TABLE, values, where, args);
		} catch (SQLiteException e) {
			// Write errors are logged and dropped, so callers get no signal.
			Log.e(getClass().getSimpleName(), "Could not write the database");
		}
	}

	private List<Exhibitor> getList(String sql, String[] args) {
		Cursor c = null;
		List<Exhibitor> list = new ArrayList<Exhibitor>();
		try {
			prepareForQuery();
			c = database.rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(getDataFromCursor(c));
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		} finally {
			DBUtility.closeCursor(c);
		}
		// Rows read before an error are still returned.
		return list;
	}

	private static Exhibitor getDataFromCursor(Cursor c) {
		Exhibitor exhibitor = new Exhibitor();
		exhibitor.setId(c.getInt(c.getColumnIndex("_id")));
		exhibitor.setExhibitorId(c.getString(c.getColumnIndex(EXHIBITOR_ID)));
		exhibitor.setName(c.getString(c.getColumnIndex("name")));
		exhibitor.setDescription(c.getString(c.getColumnIndex("description")));
		exhibitor.setFavorite(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_FAVORITE))));
		exhibitor.setLogoUrl(c.getString(c.getColumnIndex("logo_url")));
		return exhibitor;
	}
}
