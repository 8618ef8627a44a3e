/*
 * Holds one entry of the personal program as a plain record: an id, a start time, the day, a
 * display text and a type string.
 */
package de.evvenix.apps.mevents.model;

import java.util.Date;

/**
 * Entry of the personal program; type is "program" (session) or "presentation".
 */
public class MyProgramItem {

	private int id;
	private Date fromDate;
	private String text;
	private Date day;
	private String type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * fromDate has no getter in this class, so the start time can be set but not read back through
	 * it.
	 */
	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
