/*
 * Keeps one process-wide list of fetch listeners and forwards each object passed to notifyFetched
 * to every registered listener, in registration order. A listener is added at most once, as judged
 * by equals, and removed by equals. Adding or removing a listener from inside onFetched changes
 * the list during iteration and throws ConcurrentModificationException.
 */
package de.evvenix.apps.mevents.utility.listener;

import java.util.ArrayList;
import java.util.List;

public class PersonalProgramFetchingListenerManager {

	private static PersonalProgramFetchingListenerManager instance = new PersonalProgramFetchingListenerManager();
	
	private List<PersonalProgramFetchingListener> listeners = new ArrayList<PersonalProgramFetchingListener>();
	
	private PersonalProgramFetchingListenerManager(){}
	
	public static PersonalProgramFetchingListenerManager getInstance() {
		return instance;
	}
	
	public void addPersonalProgramFetchingListener(PersonalProgramFetchingListener listener) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removePersonalProgramFetchingListener(PersonalProgramFetchingListener listener) {
		listeners.remove(listener);
	}
	
	public void notifyFetched(Object object) {
		for(PersonalProgramFetchingListener listener: listeners) {
			listener.onFetched(object);
		}		
	}
}
