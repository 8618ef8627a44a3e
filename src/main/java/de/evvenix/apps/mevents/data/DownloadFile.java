/*
 * Opens a URL connection and copies its body into the target file with IOUtils. It reports success
 * as a boolean and removes the file on failure.
 */
package de.evvenix.apps.mevents.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import android.util.Log;
import de.evvenix.apps.mevents.utility.Utility;

/**
 * Synchronous HTTP(S) download into a file.
 */
public class DownloadFile {

	/**
	 * Milliseconds, applied separately to the connect step and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * @param baseDir
	 *            folder that must exist for the download, created when missing; may be null
	 * @return false when the download failed; a partly written file is removed then
	 */
	public static boolean download(String url, File targetFile, File baseDir) {
		if (baseDir != null && !baseDir.exists())
			baseDir.mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			java.net.URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			in = connection.getInputStream();
			out = new FileOutputStream(targetFile);
			IOUtils.copy(in, out);
			return true;
		} catch (IOException e) {
			Log.e("DownloadFile", "download " + url, e);
			// The output is closed before the delete so the file is no longer held open. It is
			// then set to null so the finally does not close it a second time.
			Utility.closeStream(out);
			out = null;
			targetFile.delete();
			return false;
		} finally {
			Utility.closeStream(in);
			Utility.closeStream(out);
		}
	}
}
