/*
 * Wraps one SQLiteDatabase handle on a fixed file in the app's databases folder. It opens the
 * handle on demand and closes it when asked.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.evvenix.apps.mevents.utility.Constants;

/**
 * Opens the event database that the data download installs (databases/mevents.sqlite), read-write.
 */
public class DBHelper {

	private Context context;
	private SQLiteDatabase dataBase;

	public DBHelper(Context context) {
		this.context = context;
	}

	/**
	 * Opens the file when it is not open yet; the same handle is returned until close().
	 */
	public SQLiteDatabase openDataBase() {
		// The path is built from the package name, which points to the app's private databases
		// folder. openDatabase throws a SQLiteException when the file is missing, and the table
		// helpers catch it around prepareForQuery.
		if (dataBase == null || !dataBase.isOpen()) {
			// NO_LOCALIZED_COLLATORS: the file comes from the server and has no android_metadata table.
			dataBase = SQLiteDatabase.openDatabase("/data/data/" + context.getPackageName() + "/databases/" + Constants.DatabaseName,
					null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return dataBase;
	}

	/**
	 * Callers may have closed the handle themselves already.
	 */
	public void close() {
		if (dataBase != null && dataBase.isOpen()) {
			dataBase.close();
		}
	}
}
