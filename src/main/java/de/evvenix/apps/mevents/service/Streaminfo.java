/*
 * Holds a presentation ID, a timestamp kept as unparsed text, and a flag for whether the speaker
 * agreed. All three are read and written through plain getters and setters.
 */
package de.evvenix.apps.mevents.service;

public class Streaminfo {

	private int managePresentationID;
	private String timestamp;
	/**
	 * A primitive boolean, so it defaults to false until set.
	 */
	private boolean agreedbyspeaker;

	public int getManagePresentationID() {
		return managePresentationID;
	}

	public void setManagePresentationID(int managePresentationID) {
		this.managePresentationID = managePresentationID;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isAgreedbyspeaker() {
		return agreedbyspeaker;
	}

	public void setAgreedbyspeaker(boolean agreedbyspeaker) {
		this.agreedbyspeaker = agreedbyspeaker;
	}
	
	
}
