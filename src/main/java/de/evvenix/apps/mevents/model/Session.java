/*
 * Extends PresentableItem with session type and group data, both as ID and name, plus a library
 * flag. A session can hold child sessions and a parent ID, which together form a tree of session
 * parts. It also references its presentations and its congress. Every field is set and read
 * directly, and the lists are stored as given.
 */
package de.evvenix.apps.mevents.model;

import java.util.List;

public class Session extends PresentableItem {
	
	private String type;

	/**
	 * The type and group IDs are held as Strings, unlike parentID, which is an int.
	 */
	private String sessionTypeID;
	private String sessionGroupID;

	private boolean inLibrary;
	/**
	 * Defaults to 0. The code does not tie this value to any childs list, so whoever builds the
	 * tree must set both sides.
	 */
	private int parentID;
	
	// for sessionparts
	private List<Session> childs;
	
	/**
	 * Null until setPresentations is called, so callers of getPresentations must handle null.
	 */
	private List<Presentation> presentations;
	private Congress congress;
	private String sessionTypeName;
	private String sessionGroupName;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSessionTypeID() {
		return sessionTypeID;
	}
	public void setSessionTypeID(String sessionTypeID) {
		this.sessionTypeID = sessionTypeID;
	}
	public String getSessionGroupID() {
		return sessionGroupID;
	}
	public void setSessionGroupID (String sessionGroupID) {
		this.sessionGroupID = sessionGroupID;
	}
	public List<Session> getChilds() {
		return childs;
	}
	public void setChilds(List<Session> childs) {
		this.childs = childs;
	}
	public List<Presentation> getPresentations() {
		return presentations;
	}
	public void setPresentations(List<Presentation> presentations) {
		this.presentations = presentations;
	}
	public Congress getCongress() {
		return congress;
	}
	public void setCongress(Congress congress) {
		this.congress = congress;
	}
	public boolean isInLibrary() {
		return inLibrary;
	}
	public void setInLibrary(boolean inLibrary) {
		this.inLibrary = inLibrary;
	}
	public int getParentID() {
		return parentID;
	}
	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public String getSessionTypeName() {
		return sessionTypeName;
	}

	public void setSessionTypeName(String sessionTypeName) {
		this.sessionTypeName = sessionTypeName;
	}

	public String getSessionGroupName() {
		return sessionGroupName;
	}

	public void setSessionGroupName(String sessionGroupName) {
		this.sessionGroupName = sessionGroupName;
	}
}
