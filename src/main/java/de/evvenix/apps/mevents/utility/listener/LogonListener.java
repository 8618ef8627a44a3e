package de.evvenix.apps.mevents.utility.listener;

/**
 * This listener manages the events on login or logout.
 *
 */
public interface LogonListener {

	/**
	 * The specified method is called, if the user is logged in.
	 */
	public abstract void onLoggedIn();
	
	/**
	 * The specified method is called, if the user is logged out.
	 */
	public abstract void onLoggedOut();

}
