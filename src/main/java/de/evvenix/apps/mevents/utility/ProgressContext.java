/*
 * Passes integer progress values to one optional listener, with itself as the source. If no
 * listener is set, notifications are dropped.
 */
package de.evvenix.apps.mevents.utility;

public class ProgressContext {
	private ProgressListener progressListener;

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void notifyProgressStatus(int progress) {
		if (progressListener != null) {
			progressListener.onProgressChanged(this, progress);
		}
	}

	public interface ProgressListener {
		void onProgressChanged(ProgressContext context, int progress);
	}
}
