/*
 * Thread base class that adds a cancel flag, a success flag and a listener for completion or
 * cancellation. Nothing here calls the notify methods or sets succeed, so a subclass's run must
 * check the flag and report its outcome itself.
 */
package de.evvenix.apps.mevents.utility;

import java.util.concurrent.atomic.AtomicBoolean;

public class CancellableThread extends Thread {

	private ThreadActionListener actionListener;

	/**
	 * An AtomicBoolean, so a cancel made from another thread is seen by the running thread without
	 * extra locking.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);

	protected boolean succeed;

	public void setThreadActionListener(ThreadActionListener actionListener) {
		this.actionListener = actionListener;
	}

	protected boolean isCancelled() {
		return cancelled.get();
	}

	public void cancel() {
		// compareAndSet makes repeat calls harmless: only the first call flips the flag, and later
		// calls leave it true.
		boolean success = cancelled.compareAndSet(false, true);
		if (!success) {
		}
	}

	/**
	 * Check whether the job is succeed or not.
	 *
	 * @return true if it is completed successfully
	 */
	public boolean isSucceed() {
		return succeed;
	}

	protected void notifyCompleted() {
		if (actionListener != null) {
			actionListener.onCompleted(this);
		}
	}

	protected void notifyCancelled() {
		if (actionListener != null) {
			actionListener.onCancelled(this);
		}
	}

	/**
	 * Throws the unchecked CancelledException, so a run body can stop at any checkpoint and unwind
	 * to its own handler.
	 */
	protected void raiseExceptionIfCancelled() {
		if (isCancelled()) {
			throw new CancelledException("Force stop for cancelling");
		}
	}

	public class CancelledException extends RuntimeException {

		private static final long serialVersionUID = 3798205853287437239L;

		public CancelledException() {
			super();
		}

		public CancelledException(String detailMessage) {
			super(detailMessage);
		}

		public CancelledException(Exception innerException) {
			super(innerException);
		}

		public CancelledException(String detailMessage, Exception innerException) {
			super(detailMessage, innerException);
		}

	}

	public interface ThreadActionListener {
		void onCompleted(CancellableThread thread);

		void onCancelled(CancellableThread thread);
	}

}
