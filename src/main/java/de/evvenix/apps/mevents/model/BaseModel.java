/*
 * Minimal NameID implementation: getID returns the stored long id and getName returns the name.
 * The no-argument constructor leaves id at 0 and name null.
 */
package de.evvenix.apps.mevents.model;

import de.evvenix.apps.mevents.utility.NameID;

/**
 * Record with an id and a display name.
 */
public class BaseModel implements NameID {

	private long id;
	private String name;

	public BaseModel() {
	}

	public BaseModel(long id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public long getID() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
