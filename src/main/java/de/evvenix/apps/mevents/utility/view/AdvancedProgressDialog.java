package de.evvenix.apps.mevents.utility.view;

import android.content.Context;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The Class AdvancedProgressDialog extends a progress bar with a message and
 * a skip action.
 */
public class AdvancedProgressDialog extends ProgressBar {

	/** The message text view. */
	private TextView progressTextView;

	/** The progress bar. */
	private ProgressBar progressBar;

	/** The skip button. */
	private Button skipButton;

	/** The action listener. */
	private ProgressActionListener actionListener;

	/**
	 * Instantiates a new advanced progress dialog.
	 * 
	 * @param context
	 *            the installation context
	 */
	public AdvancedProgressDialog(Context context) {
		super(context);
	}

	private void initGui(Context context) {
	}

	/**
	 * Skip.
	 */
	private void skip() {
		// Skipping without a listener does nothing.
		if (actionListener != null) {
			// The dialog passes itself, so one listener can tell several dialogs apart.
			actionListener.onSkip(this);
		}
	}

	/**
	 * Sets the progress action listener.
	 * 
	 * @param listener
	 *            the new progress action listener
	 */
	public void setProgressActionListener(ProgressActionListener listener) {
		// Only one listener is kept; a later call replaces it, and null turns skip handling off.
		actionListener = listener;
	}

	/**
	 * Sets the progress.
	 * 
	 * @param progress
	 *            the new progress
	 */
	@Override
	public void setProgress(int progress) {
		super.setProgress(progress);
	}

	/**
	 * Sets the max.
	 * 
	 * @param max
	 *            the new max
	 */
	@Override
	public void setMax(int max) {
		super.setMax(max);
	}

	/**
	 * Sets the message.
	 * 
	 * @param message
	 *            the new message
	 */
	public void setMessage(String message) {
		progressTextView.setText(message);
	}

	/**
	 * The listener interface for receiving skip events. It is registered
	 * with {@link AdvancedProgressDialog#setProgressActionListener}.
	 * 
	 */
	public interface ProgressActionListener {

		/**
		 * On skip.
		 * 
		 * @param progess
		 *            the progess
		 */
		public abstract void onSkip(AdvancedProgressDialog progess);
	}
}
