/*
 * Plain holder of the fields common to program items, with getters and setters and no logic. Each
 * value stays at its default of 0, false or null until a setter is called. The Date setters keep
 * the reference they are given, so changing that Date object later also changes what the getter
 * returns.
 */
package de.evvenix.apps.mevents.model;

import java.util.Date;

/**
 * Fields shared by the program items (session, presentation, abstract, person); one id space
 * covers all four tables.
 */
public class BaseEventObject {

	private int id;
	private int userId;
	private boolean exported;
	private Date fromDate;
	private Date toDate;
	private boolean isDefault;
	private Date createdDate;
	private Date changeDate;
	private String shortDescription;
	private String description;
	private String color;
	private String text;
	/**
	 * favorite and autoMark are separate flags; setting one never changes the other.
	 */
	private boolean favorite;
	private boolean autoMark;
	/**
	 * Held separately from fromDate and toDate; nothing in this class derives one from the others.
	 */
	private Date day;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setExported(boolean exported) {
		this.exported = exported;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public void setChangeDate(Date changeDate) {
		this.changeDate = changeDate;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isAutoMark() {
		return autoMark;
	}

	public void setAutoMark(boolean autoMark) {
		this.autoMark = autoMark;
	}

	public Date getDay() {
		return day;
	}

	public void setDay(Date day) {
		this.day = day;
	}
}
