/*
 * Copies a SQLite file from a given path into the app's databases folder and opens that copy
 * directly. The constructor runs createDataBase at once, so the copy exists before any caller
 * reaches openDataBase. The copy is made only when no file of that name is there yet, and a failed
 * copy removes the partial target. close shuts both the directly opened handle and the helper's
 * own. deleteDBFile removes the copy, so the next construction copies again.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.evvenix.apps.mevents.utility.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImportDBHelper extends SQLiteOpenHelper {
	private SQLiteDatabase dataBase; 
	private String dbFilePath;
	private String dbFileName;
	private Context currentContext;
	/**
	 * Target folder, built from the package name in the constructor; the copy lives at dbPath plus
	 * dbFileName.
	 */
	private String dbPath=""; 
	public static final int version=49;	
	public ImportDBHelper(Context context,String databaseName) {
		super(context, Utility.getFilename(databaseName), null, version);
		this.currentContext=context;
		this.dbFileName=Utility.getFilename(databaseName);
		this.dbFilePath=databaseName;
		dbPath="/data/data/"+context.getPackageName()+"/databases/";
		// Runs last, because it needs dbPath and dbFileName set above.
		this.createDataBase();
	}


	@Override
	public void onCreate(SQLiteDatabase db) {


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized void close() {

		// Only the handle from openDataBase is closed here; super.close closes any handle the
		// helper opened itself.
		if (dataBase != null && dataBase.isOpen()){
			dataBase.close();
		}		

		super.close();

	}
	public SQLiteDatabase openDataBase()
	{
		// Opens a new handle when none was opened yet or the last one was closed, and otherwise
		// returns the same handle. It opens the copied file by path, without localized collators.
		if (dataBase == null || (dataBase != null && !dataBase.isOpen())){
			dataBase = SQLiteDatabase.openDatabase(dbPath + dbFileName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return dataBase;
	}
	private void createDataBase() {
		// An existing copy is kept as it is, so a changed source file is not copied again until
		// deleteDBFile removes the copy.
		boolean dbExist = checkDbExists();
		if (!dbExist) {			
			try {
				copyDataBase();
			} catch (IOException e) {
				// remove a partially copied file
				String dbFilePath = dbPath + dbFileName;
				File f = new File(dbFilePath);
				if (f.exists())
					f.delete();
			}
		}
	}
	public boolean checkDbExists() {
		File dbFile = new File(dbPath + dbFileName);
		return dbFile.exists();
	}
	private void copyDataBase() throws IOException {		
		// Opened before the try, so a missing source throws with nothing to close, and
		// createDataBase's catch then runs.
		InputStream myInput = new FileInputStream(dbFilePath);
		FileOutputStream myOutput = null;
		try {
			String outFileName = dbPath + dbFileName;
			File f = new File(dbPath); 
			if (!f.exists()) {
				f.mkdirs();
			}
			f = new File(outFileName);
			// Either way the copy starts from an empty file.
			if (!f.exists()) {
				f.createNewFile();
			}
			else {
				f.delete();
				f.createNewFile();
			}

			myOutput = new FileOutputStream(f);

			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end, which stops the loop. For example, a 2500-byte source is
			// written as 1024, 1024 and 452 bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			// closed on failure too, so createDataBase can delete the partial file
			if (myOutput != null) {
				myOutput.close();
			}
			myInput.close();
		}
	}


	public Context getCurrentContext() {
		return currentContext;
	}


	/**
	 * Removes only the file; the constructor's check then finds nothing and copies the source
	 * again.
	 */
	public void deleteDBFile() {
		String dbFilePath = dbPath + dbFileName;
		File f = new File(dbFilePath);
		f.delete();
	}
}
