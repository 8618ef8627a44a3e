/*
 * Booth record extending BaseModel with a floor plan rectangle, a floor id, a description and a
 * mapping id.
 */
package de.evvenix.apps.mevents.model;

/**
 * Exhibitor booth with its rectangle on a floor plan (all 0 when not mapped); floor is the floor id.
 */
public class Booth extends BaseModel {

	/**
	 * The corners may be stored in either order, because ExhibitorSQL's hit test takes the min and
	 * max of each pair.
	 */
	private int x1, y1, x2, y2;
	private String floor;
	private String description;
	/**
	 * BoothSQL.getByExhibitorID reads the mapping through its join and never sets this field, so
	 * it stays 0 for booths loaded there.
	 */
	private int mappingId;

	public int getX1() {
		return x1;
	}

	public void setX1(int x1) {
		this.x1 = x1;
	}

	public int getY1() {
		return y1;
	}

	public void setY1(int y1) {
		this.y1 = y1;
	}

	public int getX2() {
		return x2;
	}

	public void setX2(int x2) {
		this.x2 = x2;
	}

	public int getY2() {
		return y2;
	}

	public void setY2(int y2) {
		this.y2 = y2;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMappingId() {
		return mappingId;
	}

	public void setMappingId(int mappingId) {
		this.mappingId = mappingId;
	}
}
