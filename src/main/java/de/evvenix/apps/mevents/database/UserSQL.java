/*
 * Holds a single column name constant and no query code.
 */
package de.evvenix.apps.mevents.database;

public class UserSQL {
	public static final String CONGRESS_ID = "congress_id";
}
