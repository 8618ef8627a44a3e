/*
 * Lets an item decide whether it matches a typed search keyword.
 */
package de.evvenix.apps.mevents.utility;

public interface Searchable {

	public boolean isSearchingMatch(String searchKeyword);
}
