/*
 * Base for the table helpers. Each helper holds one database handle, which prepareForQuery reopens
 * when needed and close releases. It also offers a null-safe static close and a column lookup by
 * name.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the SQL helpers. Helpers are created before the activity's onCreate and used again
 * after close(), so the constructor only keeps the context and prepareForQuery() opens the
 * database whenever it is not open.
 */
public class CommonSQL {

	protected Context context;
	protected SQLiteDatabase database;

	public CommonSQL(Context context) {
		this.context = context;
	}

	protected void prepareForQuery() {
		if (database == null || !database.isOpen()) {
			// Each reopen builds a new DBHelper, so a helper that was closed can run queries
			// again.
			database = new DBHelper(context).openDataBase();
		}
	}

	/**
	 * Safe when never opened or closed already.
	 */
	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	public static void close(CommonSQL sql) {
		if (sql != null) {
			sql.close();
		}
	}

	/**
	 * The column's text, or null when the query did not select the column.
	 */
	protected static String getString(Cursor c, String column) {
		int index = c.getColumnIndex(column);
		// getColumnIndex returns -1 for a column the query did not select.
		return index == -1 ? null : c.getString(index);
	}
}
