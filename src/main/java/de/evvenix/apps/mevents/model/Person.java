/*
 * Extends BaseEventObject with a person's type, initial letter, speaker data and a list of linked
 * PreparedItem objects. Speaker name fields sit beside a speaker flag and a talk count. The item
 * list is created lazily by addItem, so it can stay null until the first item arrives.
 */
package de.evvenix.apps.mevents.model;

import java.util.ArrayList;
import java.util.List;

public class Person extends BaseEventObject {

    private String type;
    private String firstCharacter;

    /**
     * Null until setItems or addItem runs, so getItems can return null for a person with no items.
     */
    private List<PreparedItem> items;


    private boolean speaker;

    private String speakerFirstname;
    private String speakerSurname;
    private String speakerTitle;

    private String  speakerInitials;
    /**
     * A primitive boolean, so it defaults to false and cannot express "unknown".
     */
    private boolean speakerGender;
    /**
     * Defaults to 0. It is set only through setTalkCount and is never derived from items.
     */
    private int talkCount;

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFirstCharacter() {
        return firstCharacter;
    }

    public void setFirstCharacter(String firstCharacter) {
        this.firstCharacter = firstCharacter;
    }

    public List<PreparedItem> getItems() {
        return items;
    }

    /**
     * Stores the caller's list by reference, so later addItem calls append to that same list.
     */
    public void setItems(List<PreparedItem> items) {
        this.items = items;
    }

    /**
     * Creates an ArrayList on first use, then appends. The item is added even if it is null or
     * already present.
     */
    public void addItem(PreparedItem item) {
        if (null == items)
            items = new ArrayList<PreparedItem>();

        items.add(item);
    }

    public String getSpeakerFirstname() {
        return speakerFirstname;
    }

    public void setSpeakerFirstname(String speakerFirstname) {
        this.speakerFirstname = speakerFirstname;
    }

    public String getSpeakerSurname() {
        return speakerSurname;
    }

    public void setSpeakerSurname(String speakerSurname) {
        this.speakerSurname = speakerSurname;
    }

    public String getSpeakerTitle() {
        return speakerTitle;
    }

    public void setSpeakerTitle(String speakerTitle) {
        this.speakerTitle = speakerTitle;
    }

    public String getSpeakerInitials() {
        return speakerInitials;
    }

    public void setSpeakerInitials(String speakerInitials) {
        this.speakerInitials = speakerInitials;
    }

    public boolean getSpeakerGender() {
        return speakerGender;
    }

    public void setSpeakerGender(boolean speakerGender) {
        this.speakerGender = speakerGender;
    }

    public int getTalkCount() {
        return talkCount;
    }

    public void setTalkCount(int talkCount) {
        this.talkCount = talkCount;
    }
}
