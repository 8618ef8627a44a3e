/*
 * Keeps one lazily created shared instance. It opens the imported SQLite file
 * mevents_import.sqlite in the app's databases folder and hands out an ImportSessionSql bound to
 * it. openDatabase must run before getSessionSql can return a non-null value.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SqlManager {

    private static SqlManager instance;
    public static final String ImportedDatabase = "mevents_import.sqlite";
    private SQLiteDatabase importedDatabase;
    private ImportSessionSql sessionSql;

    public ImportSessionSql getSessionSql() {
        return sessionSql;
    }

    private SqlManager() {
     }

    public static SqlManager getInstance() {
        if (instance == null) {

            instance = new SqlManager();

        }
        return instance;
    }

    /**
     * If opening fails, the error is logged and getSessionSql gives null, never a session bound
     * to a database closed before.
     */
    public void openDatabase(Context context) {
        // The path is built by hand as /data/data/<package>/databases/mevents_import.sqlite.
        // OPEN_READWRITE without a create flag requires the file to exist already.
        String dbPath= "/data/data/" + context.getPackageName() + "/databases/";
        dbPath += ImportedDatabase;
        try {
            importedDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
            sessionSql = new ImportSessionSql(importedDatabase);
        } catch (Exception ex) {
            sessionSql = null;
            Log.e(getClass().getSimpleName(), "Could not open " + dbPath, ex);
        }
    }

    /**
     * Closes the imported database if one was opened; sessionSql keeps its reference.
     */
    public void closeAllDatabases() {
        if (importedDatabase != null) {
            importedDatabase.close();
        }

    }

}
