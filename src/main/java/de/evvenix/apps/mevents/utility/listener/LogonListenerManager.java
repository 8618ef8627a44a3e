package de.evvenix.apps.mevents.utility.listener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This manager is a singleton implementation as observer pattern. It provides 
 * the managing for the {@link LogonListener}s.
 *
 */
public class LogonListenerManager {

	/** singleton instance */
	private static LogonListenerManager instance = new LogonListenerManager();
	/** list of logon listeners */
	private List<LogonListener> listeners = new ArrayList<LogonListener>();
	
	/** prevent instantiation */
	private LogonListenerManager(){}
	
	/**
	 * Gets the singleton instance.
	 * 
	 * @return the instance
	 */
	public static LogonListenerManager getInstance() {
		return instance;
	}
	
	/**
	 * Adds a logon listener.
	 * 
	 * @param listener the listener
	 */
	public void addLoggonListener(LogonListener listener) {
		// contains uses equals, so an equal listener is never added twice.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Removes the logon listener.
	 * 
	 * @param listener the listener
	 */
	public void removeLoggonListener(LogonListener listener) {
		try {
			for (Iterator<LogonListener> iterator = listeners.iterator(); iterator.hasNext();) {
				LogonListener logonListener = iterator.next();
				// Identity is used here, unlike equals in add; every entry identical to listener
				// is removed.
				if (logonListener == listener) {
					iterator.remove();
				}
			}
		} catch (Exception e) {
			// silent
		}
	}
	
	/**
	 * Notifies the listeners that the user is logged in.
	 */
	public void notifyLoggedIn() {
		try {
			// An exception from one listener ends the loop, so the remaining listeners miss this
			// event; the error is only printed.
			for (LogonListener logonListener: listeners) {
				logonListener.onLoggedIn();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Notifies the listeners that the user is logged out.
	 */
	public void notifyLoggedOut() {
		// Unlike notifyLoggedIn, an exception here reaches the caller and stops the loop.
		for (LogonListener logonListener: listeners) {
			logonListener.onLoggedOut();
		}
	}
}
