/*
 * Downloads a byte array through BusinessFacade.getSQLiteStore() and writes it to the app-private
 * file mevents_import.zip on a cancellable thread. succeed records whether the write finished, and
 * a cancel or completion notice follows.
 */
package de.evvenix.apps.mevents.business;

import android.content.Context;
import android.util.Log;

import de.evvenix.apps.mevents.service.ServiceException;
import de.evvenix.apps.mevents.utility.CancellableThread;

import java.io.FileOutputStream;

public class ProgramItemsDataFileRetrievingProcess extends CancellableThread {

	private Context context;

	public ProgramItemsDataFileRetrievingProcess(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void run() {
		try {
			this.succeed = getSQLiteStore();
		} catch (Exception e) {
			this.succeed = false;
		} finally {
			if (isCancelled()) {
				notifyCancelled();
			} else {
				notifyCompleted();
			}
		}
	}

	private boolean getSQLiteStore() {
		boolean result = false;

		byte[] databaseBytes = null;
		try {
			databaseBytes = BusinessFacade.getInstance().getSQLiteStore(context);
		} catch (ServiceException e) {
			// A ServiceException returns false before any file is opened.
			return result;
		}

		// Cancelling here stops the run after the download and before the file is written.
		raiseExceptionIfCancelled();

		FileOutputStream fos = null;

		try {
			// MODE_PRIVATE replaces any earlier file with the same name.
			fos = context.openFileOutput("mevents_import.zip", Context.MODE_PRIVATE);
			fos.write(databaseBytes);
		} catch (Exception e) {
			return result;
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
				Log.e("getSQLiteStore", "" + e);
				e.printStackTrace();
			}
		}

		result = true;

		return result;
	}

}
