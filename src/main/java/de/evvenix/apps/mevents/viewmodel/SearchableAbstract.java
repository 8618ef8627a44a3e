/*
 * Wraps a model Abstract so it can be listed and searched. getName returns the abstract's text,
 * and a search matches when Utility.contains finds the search string in that text.
 */
package de.evvenix.apps.mevents.viewmodel;

import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.utility.NameID;
import de.evvenix.apps.mevents.utility.Searchable;
import de.evvenix.apps.mevents.utility.Utility;

public class SearchableAbstract implements Searchable, NameID {
    private Abstract myAbstract;

    public Abstract getAbstract() {
        return myAbstract;
    }

    /**
     * Keeps the given Abstract itself, so getID and getName always reflect its current state.
     */
    public SearchableAbstract(Abstract myAbstract) {
        this.myAbstract = myAbstract;
    }

    @Override
    public long getID() {
        return this.myAbstract.getId();
    }

    @Override
    public String getName() {
        return this.myAbstract.getText();
    }

    @Override
    public boolean isSearchingMatch(String searchText) {
        return Utility.contains(this.getName(), searchText);
    }

}
