/*
 * Holds a country record from the event service, adding only a code string to the fields that
 * BaseModel holds.
 */
package de.evvenix.apps.mevents.model;

/**
 * Country from the event service; id is the service's country id.
 */
public class Country extends BaseModel {

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
