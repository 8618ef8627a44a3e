/*
 * Process-wide singleton whose three public fields carry the current item from one screen to the
 * next.
 */
package de.evvenix.apps.mevents.data;

import de.evvenix.apps.mevents.model.NewsItem;
import de.evvenix.apps.mevents.model.PreparedItem;
import de.evvenix.apps.mevents.viewmodel.SearchablePerson;

/**
 * The item a screen hands on to the next one (session or talk, person, news item).
 */
public class DataManager {

	private static DataManager instance;

	public PreparedItem currentPreparedItem;

	public SearchablePerson currentPerson;

	public NewsItem currentNewsItem;

	/**
	 * Created on the first call. The method is synchronized so that concurrent first calls still
	 * share one instance.
	 */
	public static synchronized DataManager getInstance() {
		if (instance == null)
			instance = new DataManager();
		return instance;
	}
}
