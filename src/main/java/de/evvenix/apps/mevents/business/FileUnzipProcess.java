/*
 * Extracts a zip archive into a destination folder on a cancellable background thread. run() calls
 * unzipFile(), sets the inherited succeed flag from whether it returned, and then sends either a
 * cancel or a completion notice. Entries are read in order through a ZipInputStream, while each
 * file's bytes come from a separate ZipFile opened on the same archive. resolveEntryFile() checks
 * every entry's target before any folder or file is created for it.
 */
package de.evvenix.apps.mevents.business;

import android.util.Log;

import de.evvenix.apps.mevents.utility.CancellableThread;
import de.evvenix.apps.mevents.utility.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class FileUnzipProcess extends CancellableThread {

	private String sourceFile;
	private String destinationPath;

	public FileUnzipProcess(String sourceFile, String destinationPath) {
		super();
		this.sourceFile = sourceFile;
		this.destinationPath = destinationPath;
	}

	@Override
	public void run() {
		try {
			unzipFile();
			// Only reached when unzipFile() returns normally. Any exception, including one from
			// raiseExceptionIfCancelled(), leaves succeed false.
			this.succeed = true;
		} catch (Exception e) {
			this.succeed = false;
		} finally {
			// The finally block sends exactly one notice whether the run succeeded or failed. A
			// cancelled run reports cancellation even if it failed.
			if (isCancelled()) {
				notifyCancelled();
			} else {
				notifyCompleted();
			}
		}
	}

	private void unzipFile() throws IOException {

		FileInputStream fin = null;
		ZipInputStream zin = null;

		try {

			fin = new FileInputStream(sourceFile);
			zin = new ZipInputStream(fin);

			// The ZipInputStream only supplies the order of the entries. This ZipFile gives a
			// stream for each entry's contents.
			ZipFile zfile = new ZipFile(sourceFile);

			ZipEntry ze = null;

			while ((ze = zin.getNextEntry()) != null) {

				// The cancel check runs once per entry, so a cancel takes effect between files.
				// Files already written stay on disk.
				raiseExceptionIfCancelled();

				// Stops at the first entry whose path leaves the destination. The IOException is
				// logged below and fails the run, and no later entries are written.
				File outputFile = resolveEntryFile(ze.getName());
				if (ze.isDirectory()) {
					outputFile.mkdirs();
					continue;
				}
				// Parent folders are created here because a file entry may come without an earlier
				// directory entry.
				outputFile.getParentFile().mkdirs();

				BufferedInputStream is = new BufferedInputStream(
						zfile.getInputStream(ze));

				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(outputFile));

				IOUtils.copy(is, out);

				is.close();
				out.close();
				zin.closeEntry();

			}
			zfile.close();

		} catch (IOException e) {
			Log.e(getClass().getSimpleName(), "Could not unzip file.");
			// The exception is rethrown so that run() records a failure.
			throw e;
		} finally {
			Utility.closeStream(zin);
			Utility.closeStream(fin);
		}
	}

	/**
	 * Example: destinationPath "/data/x" with entry "../y/a.txt" gives the canonical path
	 * "/data/y/a.txt". That path does not start with "/data/x/", so an IOException is thrown.
	 */
	private File resolveEntryFile(String entryName) throws IOException {
		String basePath = new File(destinationPath).getCanonicalPath();
		// Without the trailing separator, a sibling such as "/data/xy/a.txt" would pass the prefix
		// test against "/data/x".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		File outputFile = new File(destinationPath + "/" + entryName);
		if (!outputFile.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Zip entry is outside of the destination folder: " + entryName);
		}
		return outputFile;
	}
}
