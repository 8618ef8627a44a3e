/*
 * A PreparedItem subclass that adds a presentation ID, a library flag and a file name, each held
 * in a field read and written through plain getters and setters.
 */
package de.evvenix.apps.mevents.model;

public class Abstract extends PreparedItem {

	private String 	name;
	/**
	 * Holds 0 until setPresentationID is called.
	 */
	private int		presentationID;
	private boolean inLibrary;
	private String fileName;
	
	public String getName() {
		return this.name;
	}

	public int getPresentationID() {
		return presentationID;
	}

	public void setPresentationID(int presentationID) {
		this.presentationID = presentationID;
	}

	public boolean isInLibrary() {
		return inLibrary;
	}

	public void setInLibrary(boolean inLibrary) {
		this.inLibrary = inLibrary;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
