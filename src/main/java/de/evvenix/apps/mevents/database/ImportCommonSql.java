/*
 * Base class that holds the SQLite database handle shared by its subclasses.
 */
package de.evvenix.apps.mevents.database;

import android.database.sqlite.SQLiteDatabase;

public class ImportCommonSql{
		
	protected SQLiteDatabase database;	
		
	public ImportCommonSql(SQLiteDatabase db)
	{
		database=db;
	}
		
}
