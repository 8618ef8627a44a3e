/*
 * Keeps a context so callers can ask about connectivity without passing one on each call.
 */
package de.evvenix.apps.mevents.business;

import android.content.Context;
import de.evvenix.apps.mevents.utility.Utility;

/**
 * Tells whether a network connection is up.
 */
public class ConnectionDetector {

	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		// Delegates to Utility with the stored context.
		return Utility.haveNetworkConnection(context);
	}
}
