/*
 * Adds the id and name of the room where a session or presentation is held to what PreparedItem
 * carries.
 */
package de.evvenix.apps.mevents.model;

/**
 * Program item held in a room (session, presentation).
 */
public class PresentableItem extends PreparedItem {

	private int roomID;
	private String roomName;

	public int getRoomID() {
		return roomID;
	}

	public void setRoomID(int roomID) {
		this.roomID = roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
}
