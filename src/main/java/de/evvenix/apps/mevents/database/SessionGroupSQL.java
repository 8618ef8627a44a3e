/*
 * Holds names only, with no query code; SQL elsewhere is built from these strings.
 */
package de.evvenix.apps.mevents.database;

/**
 * Table and column names of the session group table, joined by SessionSQL.
 */
public class SessionGroupSQL {
	public static final String TABLE = "session_group";
	public static final String ID = "_id";
	public static final String NAME = "name";
}
