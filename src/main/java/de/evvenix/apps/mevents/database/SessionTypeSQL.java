/*
 * Same shape as SessionGroupSQL: a table name plus its id and name columns.
 */
package de.evvenix.apps.mevents.database;

/**
 * Table and column names of the session type table, joined by SessionSQL.
 */
public class SessionTypeSQL {
	public static final String TABLE = "session_type";
	public static final String ID = "_id";
	public static final String NAME = "name";
}
