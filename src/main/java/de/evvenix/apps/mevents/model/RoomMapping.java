/*
 * Pairs a mapping ID with a floor ID, plus its own id. The two-argument constructor leaves id at 0
 * until setId assigns it.
 */
package de.evvenix.apps.mevents.model;

public class RoomMapping {

	private int id, mappingID, floorID;

	public RoomMapping() {

	}

	public RoomMapping(int mappingID, int floorID) {
		this.mappingID = mappingID;
		this.floorID = floorID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMappingID() {
		return mappingID;
	}

	public void setMappingID(int mappingID) {
		this.mappingID = mappingID;
	}

	public int getFloorID() {
		return floorID;
	}

	public void setFloorID(int floorID) {
		this.floorID = floorID;
	}

}
