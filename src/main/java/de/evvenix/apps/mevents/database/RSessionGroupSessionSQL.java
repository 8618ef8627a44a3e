/*
 * Holds names only, so changing a value here renames the table or column in every query built from
 * these constants.
 */
package de.evvenix.apps.mevents.database;

/**
 * Table and column names of the session-to-group relation. SGROUP_ID is used unqualified in
 * SessionSQL's joins, so no joined table may have a column of that name.
 */
public class RSessionGroupSessionSQL {
	public static final String TABLE = "r_session_group_session";
	public static final String SESSION_ID = "session_id";
	public static final String SGROUP_ID = "session_group_id";
}
