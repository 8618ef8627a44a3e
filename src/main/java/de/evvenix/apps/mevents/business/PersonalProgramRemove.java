/*
 * remove() runs on the caller's thread. It opens the database and updates the row with the given
 * _id in each of the three tables inside one transaction. cleanup() then ends the transaction and
 * closes the database, and a fetched event goes to PersonalProgramFetchingListenerManager.
 */
package de.evvenix.apps.mevents.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.evvenix.apps.mevents.database.DBHelper;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.utility.listener.PersonalProgramFetchingListenerManager;

/**
 * Resets the favorite, auto-mark and library flags of a program item in the
 * abstract, presentation and session tables.
 */
public class PersonalProgramRemove {

	private Context context;
	private SQLiteDatabase appDB;
	private DBHelper appDBHelper;
	/**
	 * Set to true only when all three updates and commit() ran without an exception.
	 */
	protected boolean succeed;

	// constructors
	public PersonalProgramRemove(Context context) {
		super();
		this.context = context;
		this.appDBHelper = new DBHelper(this.context);
	}

	// private methods
	private void finish() {
		PersonalProgramFetchingListenerManager.getInstance().notifyFetched(this);
	}

	private void prepareTransaction() {
		appDB = appDBHelper.openDataBase();
		appDB.beginTransaction();
	}

	private void commit() {
		appDB.setTransactionSuccessful();
	}

	public void remove(int mobileProgramId) {

		try {

			prepareTransaction();
			fetch(mobileProgramId);
			commit();

			succeed = true;

		} catch (Exception e) {
			succeed = false;
		} finally {
			cleanup();
			finish();
		}
	}

	private void fetch(int mobileProgramId) {

		unmarkFavoriteAndAutoMark("abstract", mobileProgramId);
		// An id with no row in a table updates nothing there and is not treated as an error.
		unmarkFavoriteAndAutoMark("presentation", mobileProgramId);
		unmarkFavoriteAndAutoMark("session", mobileProgramId);

	}

	private void unmarkFavoriteAndAutoMark(String baseTable, int mobileProgramId) {

		ContentValues values = new ContentValues();
		// The flags are stored as integers through Utility.boolean2Int.
		values.put("is_auto_mark", Utility.boolean2Int(false));
		values.put("is_favorite", Utility.boolean2Int(false));
		values.put("is_in_library", Utility.boolean2Int(false));
		appDB.update(baseTable, values, "_id = ? ",
				new String[] { String.valueOf(mobileProgramId) });

	}

	private void cleanup() {
		if (appDB != null) {
			// If commit() was not reached, ending the transaction rolls back all three updates.
			appDB.endTransaction();
			appDB.close();
		}
		appDBHelper.close();
	}

}
