/*
 * Contract for objects that expose a long ID and a String name.
 */
package de.evvenix.apps.mevents.utility;

public interface NameID {

	public long getID();

	public String getName();

}
