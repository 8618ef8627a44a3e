/*
 * Wraps a MyProgramItem for lists and search, passing through its id, text, day and type. Only the
 * text takes part in isSearchingMatch, which checks it with Utility.contains.
 */
package de.evvenix.apps.mevents.viewmodel;

import de.evvenix.apps.mevents.model.MyProgramItem;
import de.evvenix.apps.mevents.utility.NameID;
import de.evvenix.apps.mevents.utility.Searchable;
import de.evvenix.apps.mevents.utility.Utility;

import java.util.Date;

public class SearchableMyProgramItem implements Searchable, NameID {
	private MyProgramItem myProgramItem;

	public SearchableMyProgramItem(MyProgramItem myProgramItem) {
		this.myProgramItem = myProgramItem;
	}

	@Override
	public long getID() {
		return this.myProgramItem.getId();
	}

	@Override
	public String getName() {
		return this.myProgramItem.getText();
	}

	public Date getDay() {
		return this.myProgramItem.getDay();
	}

	public String getType() {
		return this.myProgramItem.getType();
	}

	/**
	 * Day and type are not searched, so a query that matches only them finds nothing.
	 */
	@Override
	public boolean isSearchingMatch(String searchText) {
		return Utility.contains(this.getName(), searchText);
	}

}
