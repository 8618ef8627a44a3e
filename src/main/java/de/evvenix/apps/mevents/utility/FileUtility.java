/*
 * Creates the account directory inside the app's internal files area and the abstracts directory
 * on external storage. It also extracts the file name from a URL.
 */
package de.evvenix.apps.mevents.utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import de.evvenix.apps.mevents.easd2013.R;

import java.io.File;
import java.net.URLDecoder;

public class FileUtility {
	public static final String createMyAccountDirectory(Context context) {
		String appPath = context.getFilesDir().getAbsolutePath();
		String bundlePath = appPath + "/" + Constants.MY_ACCOUNT_DIRECTORY;

		File bundleDirectory = new File(bundlePath);

		// create the bundle directory if it does not exist yet
		if (!bundleDirectory.exists()) {
			bundleDirectory.mkdir();
		}
		return bundlePath;
	}
	
	public static final String createAbstractDirectory(Context context) {
		String appPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Spaces are removed from the app name, so My App becomes MyApp/abstracts under external
		// storage. mkdirs below creates both levels if they are missing.
		String bundlePath = appPath + "/" + context.getString(R.string.app_name).replace(" ", "") + "/" + Constants.MY_ABSTRACT_DIRECTORY;
		
		
		File bundleDirectory = new File(bundlePath);

		// create the abstract directory if it does not exist yet
		if (!bundleDirectory.exists()) {
			bundleDirectory.mkdirs();
		}
		return bundlePath;
	}
	
	/**
	 * Decodes percent escapes, then takes the text after the last backslash if one sits past index
	 * 0, otherwise the text after the last slash. With no slash, lastIndexOf gives -1 and the
	 * whole string is kept. For example, a/b%20c.pdf gives b c.pdf. Any exception leaves the
	 * result empty.
	 */
	public static String getFileNameFromURL(String urlString) {
		String fileName = "";
		try {
			String url = URLDecoder.decode(urlString, "UTF-8");
			Log.d("url: ", url);
			int slash = url.lastIndexOf("\\");
			if (slash > 0) {
				fileName = url.substring(slash + 1);
			} else {
				slash = url.lastIndexOf("/");
				fileName = url.substring(slash + 1, url.length());
			}

		} catch (Exception e) {
		}
		return fileName;
	}

}
