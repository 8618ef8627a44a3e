/*
 * Callback receiving whatever object notifyFetched passes to registered listeners.
 */
package de.evvenix.apps.mevents.utility.listener;

public interface PersonalProgramFetchingListener {

	public void onFetched(Object object);
}
