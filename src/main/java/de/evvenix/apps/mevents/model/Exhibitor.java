/*
 * Holds one exhibitor as read from the event service. It keeps its description, logo URL and a
 * local favorite flag beside the BaseModel fields, and it lets search lists filter exhibitors by
 * name.
 */
package de.evvenix.apps.mevents.model;

import de.evvenix.apps.mevents.utility.Searchable;
import de.evvenix.apps.mevents.utility.Utility;

/**
 * Exhibitor; exhibitorId is the service's exhibitor id, the key of its booths and contact.
 */
public class Exhibitor extends BaseModel implements Searchable {

	private String exhibitorId;
	private String description;
	private String logoUrl;
	/**
	 * Favorite mark is kept on the object. Nothing here loads or stores it.
	 */
	private boolean favorite;

	public String getExhibitorId() {
		return exhibitorId;
	}

	public void setExhibitorId(String exhibitorId) {
		this.exhibitorId = exhibitorId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	@Override
	public boolean isSearchingMatch(String searchText) {
		// Only the name is searched, ignoring case. Description and exhibitorId never match, and a
		// null name or null search text gives false.
		return Utility.contains(getName(), searchText);
	}
}
