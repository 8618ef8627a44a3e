/*
 * Downloads a zip archive on a background thread, unpacks it into the app's import folder and
 * copies a .sqlite file found there into the databases folder as mevents.sqlite. run calls
 * downloadAllAssets, stores the outcome in succeed, then notifies either cancellation or
 * completion. The downloaded zip is deleted after unpacking whether or not that step succeeded.
 */
package de.evvenix.apps.mevents.business;

import android.content.Context;

import de.evvenix.apps.mevents.data.DecompressZip;
import de.evvenix.apps.mevents.data.DownloadFile;
import de.evvenix.apps.mevents.utility.CancellableThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class DatabaseRetrievingProcess extends CancellableThread {

	private Context context;
	private String fileURL;
	
	public DatabaseRetrievingProcess(Context applicationContext, String fileUrl) {
		this.context = applicationContext;
		this.fileURL = fileUrl;
	}
	
	@Override
	public void run() {
		try {
			// Any exception from downloading or unzipping ends up here and sets succeed to false.
			succeed = downloadAllAssets(fileURL);
		}
		catch (Exception ex)
		{
			succeed = false;
		}
		finally {
			// Notification happens even after a failure, and a cancellation is reported instead of
			// completion regardless of the result.
			if (isCancelled())
			{
				notifyCancelled();
			}
			else
			{
				notifyCompleted();
			}
		}
	}
	
	private boolean downloadAllAssets(String fileURL) 
	{
		boolean result = false;
		String cacheFileName = "mevents_cacheV2.zip";
		
		String targetPathStr = "/data/data/" + context.getPackageName();
		File targetPath = new File(targetPathStr);
		File importPath = new File(targetPath, "import");
		
		if (!importPath.exists())
		{
			importPath.mkdirs();
		}

		File databasePath = new File(targetPath, "databases");
		if (!databasePath.exists())
		{
			databasePath.mkdirs();
		}
		
		File cacheFile = new File(importPath, cacheFileName);
		try {
			DownloadFile.download(fileURL, cacheFile, targetPath);
			
			unzipFile(cacheFile, importPath);
		}
		finally {
			// Removes the zip even when download or unzip throws; the exception still propagates
			// to run.
			cacheFile.delete();
		}
		
		File[] filelist = importPath.listFiles();
		File oldSQLite = null;
		
		// If several .sqlite files exist, the last one in listing order is kept.
		for (int r = 0; r < filelist.length; r++) {
			if (filelist[r].getName().endsWith(".sqlite"))
			{
				oldSQLite = filelist[r];
			}
		}

		if (oldSQLite != null)
		{
			File newSQLite = new File(databasePath, "mevents.sqlite");
			if (newSQLite.exists())
			{
				// The existing database is removed before copying so the copy fully replaces it.
				newSQLite.delete();
			}
			
			Boolean copied = copyFile(oldSQLite, newSQLite);
			
			// The extracted file is deleted only after a successful copy; otherwise result stays
			// false.
			if (copied)
			{
				oldSQLite.delete();
				result = true;
			}
		}
		
		return result;
	}
	
	public static boolean copyFile(File oldFile, File newFile) {
		boolean succeeded = false;
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;

		try 
		{
			bufferedInputStream = new BufferedInputStream(new FileInputStream(oldFile));
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(newFile, false));
		
			byte buf[]=new byte[1024];
			int length;
		
			// Write only the bytes actually read in each pass
			while ((length = bufferedInputStream.read(buf)) != -1)
			{
				bufferedOutputStream.write(buf, 0, length);
			}
			
		} catch (IOException e) {
			// This return value is fixed before finally runs, so the later assignment to succeeded
			// cannot turn it into true.
			return false;
		} finally {
			try {
				if (null != bufferedInputStream) {
					bufferedInputStream.close();
				}
	
				if (null != bufferedOutputStream) {
					bufferedOutputStream.close();
				}
			
				// Reached only after the copy loop finished and both streams closed without an
				// IOException.
				succeeded = true;
			} catch (IOException e) {
				
			}
		}
		
		return succeeded;
	}
	
	protected void unzipFile(File cacheFile, File targetDirectory) 
	{
		// A trailing separator is appended to the target directory path.
		DecompressZip decomp = new DecompressZip(cacheFile.getPath(), targetDirectory.getPath() + File.separator);
		decomp.unzip();
	}

}
