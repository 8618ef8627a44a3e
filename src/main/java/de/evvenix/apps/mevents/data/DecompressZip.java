/*
 * Reads a zip file entry by entry and writes each entry below a target folder, creating folders as
 * needed.
 */
package de.evvenix.apps.mevents.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

import android.util.Log;
import de.evvenix.apps.mevents.utility.Utility;

/**
 * Unpacks a zip file into a folder.
 */
public class DecompressZip {

	private String zipFile;
	private String location;

	/**
	 * @param location
	 *            target folder with a trailing separator
	 */
	public DecompressZip(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	/**
	 * @return false when the zip could not be read completely
	 */
	public boolean unzip() {
		ZipInputStream zin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				// The entry name is appended to location as a string, which is why a trailing
				// separator is needed. For example, "out/" with "img/a.png" gives "out/img/a.png",
				// but "out" would give "outimg/a.png".
				File file = new File(location + entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file's folder entry may come later in the zip or be missing altogether, so the
				// parent folder is created here.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					// Copies only the current entry, because the zip stream ends each read at the
					// end of that entry.
					IOUtils.copy(zin, out);
				} finally {
					Utility.closeStream(out);
				}
			}
			return true;
		} catch (IOException e) {
			Log.e("DecompressZip", "unzip " + zipFile, e);
			// Files written before the failing entry stay on disk.
			return false;
		} finally {
			Utility.closeStream(zin);
		}
	}
}
