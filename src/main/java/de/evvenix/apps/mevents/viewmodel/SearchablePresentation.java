/*
 * Wraps a Presentation for lists and search, exposing its id, text, start and end dates, room name
 * and session id. Only the text is searched, through Utility.contains.
 */
package de.evvenix.apps.mevents.viewmodel;

import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.utility.NameID;
import de.evvenix.apps.mevents.utility.Searchable;
import de.evvenix.apps.mevents.utility.Utility;

import java.util.Date;

public class SearchablePresentation implements Searchable, NameID {
	private Presentation presentation;

	public SearchablePresentation(Presentation presentation) {
		this.presentation = presentation;
	}

	@Override
	public long getID() {
		return this.presentation.getId();
	}

	@Override
	public String getName() {
		return this.presentation.getText();
	}

	/**
	 * Dates, room name and session id do not take part in matching, so a query matching only the
	 * room finds nothing.
	 */
	@Override
	public boolean isSearchingMatch(String searchText) {
		return Utility.contains(this.getName(), searchText);
	}

	public Date getFromDate() {
		return this.presentation.getFromDate();
	}

	public Date getToDate() {
		return this.presentation.getToDate();
	}

	public String getRoomName() {

		return this.presentation.getRoomName();
	}

	public int getSessionID() {
		return this.presentation.getSessionID();
	}

}
