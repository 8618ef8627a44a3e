/*
 * Wraps a Session for lists and search, passing through its day, start, group, type, room, color
 * and its favorite and auto-mark flags. A search matches against its name, its long and short
 * descriptions, and an optional abstract.
 */
package de.evvenix.apps.mevents.viewmodel;

import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.NameID;
import de.evvenix.apps.mevents.utility.Searchable;
import de.evvenix.apps.mevents.utility.Utility;

import java.util.Date;

public class SearchableSession implements Searchable, NameID {
    private Session session;
    private Abstract abstracts;

    public SearchableSession(Session session) {
        this.session = session;
    }

    @Override
    public long getID() {
        return this.session.getId();
    }

    @Override
    public String getName() {
        return this.session.getText();
    }

    public Date getDay() {
        return this.session.getDay();
    }

    public Date getFromDate() {
        return this.session.getFromDate();
    }

    public String getGroupName() {
        return this.session.getSessionGroupName();
    }

    public String getTypeName() {
        return this.session.getSessionTypeName();
    }

    public String getRoomName() {
        return this.session.getRoomName();
    }

    /**
     * Favorite and auto-mark are read from the Session on every call. This wrapper keeps no copy
     * of them.
     */
    public boolean isFavorite() {
        return this.session.isFavorite();
    }

    public boolean isAutoMark() {
        return this.session.isAutoMark();
    }

    public String getColor() {
        return this.session.getColor();
    }

    @Override
    public boolean isSearchingMatch(String searchText) {
        // The checks run left to right and stop at the first hit. The abstract's text is checked
        // only when the abstracts field is non-null, so a null abstract never causes a failure
        // here.
        return Utility.contains(this.getName(), searchText) || Utility.contains(this.session.getDescription(), searchText) || Utility.contains(this.session.getShortDescription(), searchText) || (this.abstracts != null && Utility.contains(this.abstracts.getText(), searchText));
    }

}
