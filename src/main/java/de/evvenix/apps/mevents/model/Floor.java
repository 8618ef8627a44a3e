/*
 * Extends BaseModel with three floor strings: an ID, HTML and a PNG reference.
 */
package de.evvenix.apps.mevents.model;

import de.evvenix.apps.mevents.utility.NameID;

public class Floor extends BaseModel implements NameID {

	/**
	 * These fields are package-private, so other classes in the model package can read and set
	 * them directly without the setters.
	 */
	String floorId;
	String floorHtml;
	String floorPng;

	public String getFloorId() {
		return floorId;
	}

	public void setFloorId(String floorId) {
		this.floorId = floorId;
	}

	public String getFloorHtml() {
		return floorHtml;
	}

	public void setFloorHtml(String floorHtml) {
		this.floorHtml = floorHtml;
	}

	public String getFloorPng() {
		return floorPng;
	}

	public void setFloorPng(String floorPng) {
		this.floorPng = floorPng;
	}
}
