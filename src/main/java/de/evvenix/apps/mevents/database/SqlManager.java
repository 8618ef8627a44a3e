package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Process-wide holder for the imported database. getInstance creates it lazily, without locking.
 */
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
     * If opening fails, the exception is swallowed and getSessionSql keeps its previous value,
     * which is null before any successful open.
     */
    public void openDatabase(Context context) {
        String dbPath= "/data/data/" + context.getPackageName() + "/databases/";
        dbPath += ImportedDatabase;
        try {
            importedDatabase = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
            sessionSql = new ImportSessionSql(importedDatabase);
        } catch (Exception ex) {
        }
    }

    public void closeAllDatabases() {
        if (importedDatabase != null) {
            importedDatabase.close();
        }

    }

}
