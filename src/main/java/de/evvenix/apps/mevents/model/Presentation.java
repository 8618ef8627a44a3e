/*
 * Holds one presentation: the session it belongs to, its type id and type name, and whether it is
 * in the user's library.
 */
package de.evvenix.apps.mevents.model;

/**
 * Talk or poster of a session; typeName is the presentation type ("Talks", "Poster").
 */
public class Presentation extends PresentableItem {

	private int sessionID;
	private int typeID;
	private String typeName;
	private boolean inLibrary;

	public int getSessionID() {
		return sessionID;
	}

	public void setSessionID(int sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * typeID has only a setter here. Callers read the type through typeName.
	 */
	public void setTypeID(int typeID) {
		this.typeID = typeID;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public boolean isInLibrary() {
		return inLibrary;
	}

	public void setInLibrary(boolean inLibrary) {
		this.inLibrary = inLibrary;
	}
}
