/*
 * Is the ScrollView used for a schedule day. It adds only the listener interface, and this class
 * never calls that listener.
 */
package de.evvenix.apps.mevents.utility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of a schedule day.
 */
public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Told when the view scrolled.
	 */
	public interface OnScrollListener {
		void onScrollChanged(ObservableScrollView scrollView);
	}
}
