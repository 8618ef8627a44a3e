/*
 * Closes cursors null-safely in the finally blocks of the table helpers.
 */
package de.evvenix.apps.mevents.database;

import android.database.Cursor;

public class DBUtility {

	/**
	 * Accepts null (the query failed) and cursors that are closed already.
	 */
	public static void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
}
