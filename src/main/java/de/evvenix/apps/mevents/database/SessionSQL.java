/*
 * Reads and writes rows of the session table in the app's SQLite database and rebuilds them as
 * Session objects. Each query method builds a SELECT, usually joining the room, session group and
 * session type tables, and runs it on the inherited database handle. It then walks the cursor from
 * first row to last and hands each row to one of the static mappers at the end, which fill a
 * Session column by column. Because the mappers find columns by name, the mapper a method uses
 * must match the column list of its SELECT. deleteByID and setInLibrary change the table, while
 * clearLibrary and clearFavorites only empty SharedPreferences files.
 */
package de.evvenix.apps.mevents.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.viewmodel.SearchableSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data access for the session table. Each list query selects session._id under the alias ID_ALIAS
 * and reads the rows through one of the static getDataFrom* mappers below. The SELECT of each
 * query must supply every column its mapper reads. Each method calls prepareForQuery before
 * touching database and closes its cursor in finally; getCursorList leaves that to its caller.
 * On a SQLiteException a list method returns an empty list, or the rows collected so far, and
 * getByID returns null.
 */
public class SessionSQL extends CommonSQL {
    /**
     * Used in FROM clauses and as the prefix in TABLE.column, which ties a column to the session
     * table when other tables are joined in the same query.
     */
    public static final String TABLE ="session";
    public static final String CREATE_DATE = "created_date";
    public static final String CHANGE_DATE = "change_date";
    public static final String DESCRIPTION = "description";
    public static final String COLOR = "color";
    public static final String TEXT = "text";
    public static final String IS_FAVORITE = "is_favorite";
    public static final String IS_AUTO_MARK = "is_auto_mark";
    public static final String SESSION_TYPE_ID = "type_id";
    public static final String IS_IN_LIBRARY = "is_in_library";
    /**
     * Not a column of the session table. The SELECTs below create it by renaming the joined
     * session type's name with AS, and getDataFromCursor reads it back under this name.
     * getListByePoster also filters on it.
     */
    public static final String SESSION_TYPE_NAME = "type_name";
    /**
     * Not a stored column. The SELECTs create it by renaming the joined session group's name with
     * AS, and getListByePoster and getListByParentForCategoryGrouping sort on it.
     */
    public static final String SESSION_GROUP_NAME = "group_name";
    public static final String ROOM_ID = "room_id";
    /**
     * Raw key column. Most SELECTs rename it to ID_ALIAS. getCursorList, getCountByName,
     * deleteByID and getDataForFetchingPersonalProgram use it under this plain name.
     */
    public static final String ID = "_id";
    public static final String SESSION_GROUP_ID ="group_id";
    public static final String PARENT_ID = "parent_id";
    /**
     * Name under which every explicit SELECT here returns session._id. The getDataFromCursor*
     * mappers read the id only under this name, and getByID filters on it as well.
     */
    public static final String ID_ALIAS = "session_id";

    public static final String IS_DEFAULT = "is_default";
    public static final String DAY = "day";
    public static final String IS_EXPORTED = "is_exported";
    public static final String FROM_DATE = "from_date";
    public static final String TO_DATE = "to_date";
    public static final String SHORT_DESCRIPTION = "short_description";
    public static final String USER_ID = "user_id";

    /**
     * The context passed here reaches the inherited context field, which clearLibrary and
     * clearFavorites use to open SharedPreferences.
     */
    public SessionSQL(Context context){
        super(context);
    }
    /**
     * Returns a cursor over every session row ordered by _id, or null when prepareForQuery or the
     * query throws. Any exception is printed and swallowed, so a null result is the only sign of
     * failure.
     */
    public Cursor getCursorList(){
        Cursor c = null;
        try {
            prepareForQuery();
            // A null column list selects every column of the table, so this cursor exposes the key
            // as _id and not as ID_ALIAS, and the ID_ALIAS mappers cannot read it.
            c = database.query(TABLE, null, null, null, null, null, ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the caller reads and closes the cursor
        return c;
    }

    /**
     * Returns the name of a session group linked to the session through the relation table, or an
     * empty string when the query throws or no session has that id. On an empty result moveToFirst
     * leaves the cursor before the first row, so the getString call throws and control falls
     * through the catch to the final return. The query has no ORDER BY, so a session linked to
     * several groups yields the name from whichever joined row SQLite returns first.
     */
    public  String getSessionGroup(int sessionID){
        Cursor c = null;
        try {
            prepareForQuery();
            // SELECT * returns the columns of all three joined tables side by side. The group name
            // is then located by name, not by position.
            String sqlQuery = "SELECT * " +
                    " FROM " + SessionSQL.TABLE +
                    " LEFT JOIN " + RSessionGroupSessionSQL.TABLE + " ON " +
                    SessionSQL.TABLE + "." + SessionSQL.ID + " = " + RSessionGroupSessionSQL.TABLE + "." + RSessionGroupSessionSQL.SESSION_ID +
                    " LEFT JOIN " + SessionGroupSQL.TABLE + " ON " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.ID + " = " + RSessionGroupSessionSQL.TABLE + "." + RSessionGroupSessionSQL.SGROUP_ID +
                    " WHERE " + SessionSQL.TABLE + "." + SessionSQL.ID + " = ?";
            // The id is bound as a parameter, so it reaches SQLite as text and is compared with
            // _id there.
            c = database.rawQuery(sqlQuery, new String[]{String.valueOf(sessionID)});
            if(c != null)
                c.moveToFirst();
            // Stays inside the try so that the throw on an empty result is caught. The finally
            // block still closes the cursor after this return value has been computed.
            return c.getString(c.getColumnIndex(SessionGroupSQL.NAME));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            DBUtility.closeCursor(c);
        }
        // Reached only when something in the try threw.
        return "";
    }

    /**
     * Lists the sessions under one parent whose joined type name contains oster. They are ordered
     * by group name, day, start time and room sort order. A parentID of 0 selects top-level
     * sessions, whose parent_id is NULL or 0, and any other value selects that parent's direct
     * children. The rows carry group and type columns, so getDataFromCursor maps them.
     */
    public List<Session> getListByePoster(int parentID){
        Cursor c = null;
        // Created before the try so the method hands back a list, possibly empty, even when the
        // query fails.
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            // The SELECT lists every column getDataFromCursor reads. The room join adds no
            // selected column and is there only so the ORDER BY can use the room's sort value.
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +"," +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    TABLE + "." + SESSION_GROUP_ID + ", " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.NAME + " as " + SESSION_GROUP_NAME +
                    ", "+ TABLE + "." + SESSION_TYPE_ID + ", " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.NAME + " as " + SESSION_TYPE_NAME +

                    " FROM " + TABLE +
                    " LEFT JOIN " + RoomSQL.TABLE +" ON " + TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID +
                    " LEFT JOIN " + SessionGroupSQL.TABLE +" ON " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.ID + " = " + TABLE + "." + SESSION_GROUP_ID +
                    " LEFT JOIN " + SessionTypeSQL.TABLE +" ON " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.ID + " = " + TABLE + "." + SESSION_TYPE_ID;
            // The parenthesis opened in both branches closes in the next step, so the OR of the
            // top-level case stays grouped before AND is added. For parentID 7 the text reads
            // WHERE (parent_id = 7) AND type_name LIKE '%oster%'.
            if(parentID == 0)
                sqlQuery += " WHERE (" + PARENT_ID + " IS NULL OR " + PARENT_ID + " = 0 ";
            else
                sqlQuery += " WHERE (" + PARENT_ID + " = " +parentID;
            // Filters on the SESSION_TYPE_NAME alias defined in the SELECT. SQLite's LIKE ignores
            // ASCII case by default, so type names containing Poster or poster both match. A
            // session whose type join found no row has a NULL name and is left out.
            sqlQuery += ") AND " + SESSION_TYPE_NAME + " LIKE '%oster%'";
            // Sessions of one group end up next to each other, in day and start-time order, with
            // ties broken by room sort order.
            sqlQuery += " ORDER BY " + SESSION_GROUP_NAME +", "+ DAY + ", " + FROM_DATE+", " + RoomSQL.TABLE + "." + RoomSQL.SORT;
            // Nothing is bound, because parentID is written into the text as a decimal int.
            c = database.rawQuery(sqlQuery, null);

            // moveToFirst is false on an empty result, so no row is mapped and the empty list is
            // returned.
            if (c != null && c.moveToFirst()) {
                do {
                    list.add(getDataFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            // Only SQLiteException is caught. Any other runtime exception, such as one thrown
            // inside a mapper, propagates after the finally block closes the cursor.
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Uses the same SELECT and joins as getListByePoster but has no type filter. It returns all
     * sessions under the parent (or all top-level ones for 0), ordered by day, start time and room
     * sort order.
     */
    public List<Session> getListByParent(int parentID){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    TABLE + "." + SESSION_GROUP_ID + ", " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.NAME + " as " + SESSION_GROUP_NAME +
                    ", "+ TABLE + "." + SESSION_TYPE_ID + ", " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.NAME + " as " + SESSION_TYPE_NAME +

                    " FROM " + TABLE +
                    " LEFT JOIN " + RoomSQL.TABLE +" ON " + TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID +
                    " LEFT JOIN " + SessionGroupSQL.TABLE +" ON " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.ID + " = " + TABLE + "." + SESSION_GROUP_ID +
                    " LEFT JOIN " + SessionTypeSQL.TABLE +" ON " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.ID + " = " + TABLE + "." + SESSION_TYPE_ID;
            // Only ORDER BY follows this WHERE, so the bare OR is correct here. Any condition
            // appended later must wrap the OR in parentheses, as getListForToday does, or an AND
            // would bind only to parent_id = 0.
            if(parentID == 0)
                sqlQuery += " WHERE " + PARENT_ID + " IS NULL OR " + PARENT_ID + " = 0 ";
            else
                sqlQuery += " WHERE " + PARENT_ID + " = " +parentID;
            // Putting room sort order last keeps sessions with the same day and start time in room
            // order.
            sqlQuery += " ORDER BY " + DAY + ", " + FROM_DATE+", " + RoomSQL.TABLE + "." + RoomSQL.SORT;
            c = database.rawQuery(sqlQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    list.add(getDataFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Lists sessions under a parent whose from_date text begins with date, ordered by start time
     * and then room sort order. The match is a plain text prefix, so date must follow the leading
     * part of the format stored in from_date. A date holding just the day part of that format
     * selects every session starting that day.
     */
    public List<Session> getListForToday(int parentID, String date){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    TABLE + "." + SESSION_GROUP_ID + ", " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.NAME + " as " + SESSION_GROUP_NAME +
                    ", "+ TABLE + "." + SESSION_TYPE_ID + ", " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.NAME + " as " + SESSION_TYPE_NAME +

                    " FROM " + TABLE +
                    " LEFT JOIN " + RoomSQL.TABLE +" ON " + TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID +
                    " LEFT JOIN " + SessionGroupSQL.TABLE +" ON " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.ID + " = " + TABLE + "." + SESSION_GROUP_ID +
                    " LEFT JOIN " + SessionTypeSQL.TABLE +" ON " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.ID + " = " + TABLE + "." + SESSION_TYPE_ID;
            // The top-level OR is parenthesised here because an AND follows. Without the
            // parentheses the from_date filter would apply only to the parent_id = 0 branch and
            // every NULL-parent row would match.
            if(parentID == 0)
                sqlQuery += " WHERE (" + PARENT_ID + " IS NULL OR " + PARENT_ID + " = 0) ";
            else
                sqlQuery += " WHERE " + PARENT_ID + " = " +parentID;
            sqlQuery += " AND ";
            // Together with the date + "%" parameter below, LIKE matches any from_date that starts
            // with the given text, ignoring ASCII case.
            sqlQuery += FROM_DATE + " LIKE ?";
            sqlQuery += " ORDER BY " + TABLE + "." + FROM_DATE + ", " + RoomSQL.TABLE + "." + RoomSQL.SORT;
            // This inner try catches every exception from rawQuery, prints it and leaves c null. A
            // failed query therefore returns an empty list without reaching the outer
            // SQLiteException handler.
            try{
                c = database.rawQuery(sqlQuery, new String[]{date + "%"});
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            if (c != null && c.moveToFirst()) {
                do {
                    list.add(getDataFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Returns the same rows as getListByParent, ordered first by the joined group name so that
     * sessions of one group are adjacent, then by day, start time and room sort order. Sessions
     * without a matching group have a NULL name, and SQLite sorts NULLs before other values in
     * ascending order, so they come first.
     */
    public List<Session> getListByParentForGroupGrouping(int parentID){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    TABLE + "." + SESSION_GROUP_ID + ", " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.NAME + " as " + SESSION_GROUP_NAME +
                    ", "+ TABLE + "." + SESSION_TYPE_ID + ", " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.NAME + " as " + SESSION_TYPE_NAME +

                    " FROM " + SessionSQL.TABLE +
                    " LEFT JOIN " + RoomSQL.TABLE +" ON " + SessionSQL.TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID +
                    " LEFT JOIN " + SessionGroupSQL.TABLE +" ON " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.ID + " = " + SessionSQL.TABLE + "." + SESSION_GROUP_ID +
                    " LEFT JOIN " + SessionTypeSQL.TABLE +" ON " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.ID + " = " + TABLE + "." + SESSION_TYPE_ID;
            // Only ORDER BY follows, so the bare OR selects every row whose parent_id is NULL or
            // 0.
            if(parentID == 0)
                sqlQuery += " WHERE " + PARENT_ID + " IS NULL OR " + PARENT_ID + " = 0 ";
            else
                sqlQuery += " WHERE " + PARENT_ID + " = " +parentID;
            // Sorts on the qualified group name column, which holds the same value the SELECT
            // exposes as SESSION_GROUP_NAME.
            sqlQuery += " ORDER BY " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.NAME +", " + DAY + ", " + FROM_DATE +", " + RoomSQL.TABLE + "." + RoomSQL.SORT;
            c = database.rawQuery(sqlQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    list.add(getDataFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Adds the room name, under RoomSQL.ROOM_NAME, to the usual SELECT and orders by room name and
     * then room sort order, so sessions of one room are adjacent. No time ordering is applied
     * within a room. A session whose room_id matches no room gets a NULL room name and sorts
     * first.
     */
    public List<Session> getListByParentForRoomGrouping(int parentID){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    RoomSQL.TABLE + "." + RoomSQL.NAME + " as " + RoomSQL.ROOM_NAME +", " +
                    TABLE + "." + SESSION_GROUP_ID + ", " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.NAME + " as " + SESSION_GROUP_NAME +
                    ", "+ TABLE + "." + SESSION_TYPE_ID + ", " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.NAME + " as " + SESSION_TYPE_NAME +

                    " FROM " + SessionSQL.TABLE +
                    " LEFT JOIN " + RoomSQL.TABLE +" ON " + SessionSQL.TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID +
                    " LEFT JOIN " + SessionGroupSQL.TABLE +" ON " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.ID + " = " + SessionSQL.TABLE + "." + SESSION_GROUP_ID +
                    " LEFT JOIN " + SessionTypeSQL.TABLE +" ON " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.ID + " = " + TABLE + "." + SESSION_TYPE_ID;
            if(parentID == 0)
                sqlQuery += " WHERE (" + PARENT_ID + " IS NULL OR " + PARENT_ID + " = 0) ";
            else
                sqlQuery += " WHERE " + PARENT_ID + " = " +parentID;
            // Room name comes before room sort order here, the reverse of the schedule methods
            // below, which sort by sort order first.
            sqlQuery += " ORDER BY " + RoomSQL.TABLE + "." + RoomSQL.NAME +", " + RoomSQL.TABLE + "." + RoomSQL.SORT;

            c = database.rawQuery(sqlQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // getDataFromCursorWithRoomName is the only mapper that reads room name
                    // together with group and type columns, and the SELECT above supplies all
                    // three.
                    list.add(getDataFromCursorWithRoomName(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Groups sessions through the session-to-group relation table instead of session.group_id. The
     * LEFT JOIN on that table yields one row per link: a session linked to two groups appears
     * twice, once under each group name, and a session with no link appears once with a NULL name.
     * The id set on each Session is still session.group_id, while the name comes from the linked
     * group. No type columns are selected.
     */
    public List<Session> getListByParentForCategoryGrouping(int parentID){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID + ", "+ TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    TABLE + "." + SESSION_GROUP_ID + ", " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.NAME + " as " + SESSION_GROUP_NAME +

                    " FROM " + TABLE +
                    " LEFT JOIN " + RSessionGroupSessionSQL.TABLE +" ON " + TABLE + "." + SessionSQL.ID + " = " + RSessionGroupSessionSQL.TABLE + "." + RSessionGroupSessionSQL.SESSION_ID +
                    " LEFT JOIN " + RoomSQL.TABLE +" ON " + TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID +
                    " LEFT JOIN " + SessionGroupSQL.TABLE +" ON " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.ID + " = " + RSessionGroupSessionSQL.SGROUP_ID;
            // Only ORDER BY follows, so the bare OR is complete as written.
            if(parentID == 0)
                sqlQuery += " WHERE " + PARENT_ID + " IS NULL OR " + PARENT_ID + " = 0 ";
            else
                sqlQuery += " WHERE " + PARENT_ID + " = " +parentID;
            // Orders by the alias, so duplicated sessions land under each of their groups in day
            // and start-time order.
            sqlQuery += " ORDER BY " + SESSION_GROUP_NAME +", " + DAY + ", " + FROM_DATE +", " + RoomSQL.TABLE + "." + RoomSQL.SORT;
            c = database.rawQuery(sqlQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // This mapper reads group columns but no type columns, matching this SELECT.
                    // getDataFromCursor would look for type columns that are not there.
                    list.add(getDataFromCursorForTypeGrouping(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Returns the same rows as getListByParent, ordered by the joined type name and then by the
     * session's text. Sessions of one type are adjacent and sorted by text, and sessions without a
     * matching type, having a NULL name, come first.
     */
    public List<Session> getListByParentForTypeGrouping(int parentID){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", " +
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    TABLE + "." + SESSION_GROUP_ID + ", " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.NAME + " as " + SESSION_GROUP_NAME +
                    ", "+ TABLE + "." + SESSION_TYPE_ID + ", " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.NAME + " as " + SESSION_TYPE_NAME +

                    " FROM " + TABLE +
                    " LEFT JOIN " + RoomSQL.TABLE +" ON " + TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID +
                    " LEFT JOIN " + SessionGroupSQL.TABLE +" ON " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.ID + " = " + TABLE + "." + SESSION_GROUP_ID +
                    " LEFT JOIN " + SessionTypeSQL.TABLE +" ON " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.ID + " = " + TABLE + "." + SESSION_TYPE_ID;
            // Only ORDER BY follows, so no parentheses are needed around the OR.
            if(parentID == 0)
                sqlQuery += " WHERE " + PARENT_ID + " IS NULL OR " + PARENT_ID + " = 0 ";
            else
                sqlQuery += " WHERE " + PARENT_ID + " = " +parentID;
            sqlQuery += " ORDER BY " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.NAME +", " +SessionSQL.TABLE + "." + SessionSQL.TEXT ;
            c = database.rawQuery(sqlQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    list.add(getDataFromCursor(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Loads one session with its group and type names, or returns null when no row has that id or
     * the query throws. Room is not joined because nothing from it is selected or sorted on. The
     * WHERE names ID_ALIAS, which SQLite resolves to session._id through the SELECT alias.
     */
    public Session getByID(long id){
        Cursor c = null;
        Session session = null;
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", " + TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    TABLE + "." + SESSION_GROUP_ID + ", " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.NAME + " as " + SESSION_GROUP_NAME +
                    ", "+ TABLE + "." + SESSION_TYPE_ID + ", " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.NAME + " as " + SESSION_TYPE_NAME +

                    " FROM " + TABLE +
                    " LEFT JOIN " + SessionGroupSQL.TABLE +" ON " + SessionGroupSQL.TABLE + "." + SessionGroupSQL.ID + " = " + TABLE + "." + SESSION_GROUP_ID +
                    " LEFT JOIN " + SessionTypeSQL.TABLE +" ON " + SessionTypeSQL.TABLE + "." + SessionTypeSQL.ID + " = " + TABLE + "." + SESSION_TYPE_ID +
                    " WHERE " + ID_ALIAS + " = ?";

            // The id is bound as a parameter, unlike parentID in the list methods.
            c = database.rawQuery(sqlQuery, new String[]{String.valueOf(id)});

            // Only the first row is mapped, and any further rows are ignored.
            if (c != null && c.moveToFirst()) {
                session = getDataFromCursor(c);
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return session;
    }

    /**
     * Counts sessions whose parent_id equals parentID. Unlike in the list methods, parentID 0
     * counts only rows storing 0 and not rows with a NULL parent, because = never matches NULL.
     * Any exception leaves ret at 0, so a failure looks the same as having no children.
     */
    public int getChildCount(int parentID){
        int ret = 0;
        Cursor c = null;
        try {
            prepareForQuery();
            // count(*) without GROUP BY always returns exactly one row, so moveToFirst and
            // getInt(0) have a row to read when the query itself succeeds.
            c = database.rawQuery("select count(*) from " + TABLE + " WHERE " + PARENT_ID + " = " + parentID, null);
            c.moveToFirst();
            ret = c.getInt(0);
            c.close();
        } catch (Exception e) {

        }
        finally {
            DBUtility.closeCursor(c);
        }
        return ret;
    }

    /**
     * Returns each distinct calendar day on which a session starts in a room not named Poster
     * Hall, as SQLite's date() gives it in YYYY-MM-DD form, parsed back into a Date by
     * DateTimeUtility.parseDate. The INNER JOIN drops sessions whose room_id matches no room. For
     * example, three sessions on one day and one on the next, all in ordinary rooms, give a list
     * of two Dates in ascending order.
     */
    public List<Date> getAllTalkDayList(){
        Cursor c = null;
        List<Date> list = new ArrayList<Date>();
        try {
            prepareForQuery();
            // The != test compares the full name with default, case-sensitive collation, so only a
            // room named exactly Poster Hall is excluded.
            c = database.rawQuery("SELECT distinct date(" + FROM_DATE + ") FROM " + TABLE
                    + " INNER JOIN " + RoomSQL.TABLE + " ON " + TABLE + "." + ROOM_ID +" = " + RoomSQL.TABLE + "." + RoomSQL.ID
                    + " WHERE " + RoomSQL.TABLE + "." + RoomSQL.NAME + " != 'Poster Hall'"
                    + "ORDER BY " + FROM_DATE, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // The only result column is the unnamed date() expression, so it is read by
                    // position 0.
                    list.add(DateTimeUtility.parseDate(c.getString(0)));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Lists sessions starting on the given day in rooms other than Poster Hall, with room names,
     * ordered by room sort order and then start time. The day is formatted by
     * DateTimeUtility.formatDate and compared as text with date(from_date). Rows match only when
     * that format equals SQLite's YYYY-MM-DD output.
     */
    public List<Session> getTalkListByDay(Date day){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    RoomSQL.TABLE + "." + RoomSQL.NAME + " as " + RoomSQL.ROOM_NAME +

                    " FROM " + TABLE +
                    " INNER JOIN " + RoomSQL.TABLE +" ON " + TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID
                    + " WHERE " + RoomSQL.TABLE + "." + RoomSQL.NAME + " != 'Poster Hall'"
                    + " AND date(" + FROM_DATE + ") = '" + DateTimeUtility.formatDate(day) + "'"
                    + " ORDER BY " + RoomSQL.TABLE + "." + RoomSQL.SORT +", " + TABLE + "." + FROM_DATE;
            c = database.rawQuery(sqlQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // The SELECT carries the room name but no group or type columns, which is the
                    // set getDataFromCursorForSchedule reads.
                    list.add(getDataFromCursorForSchedule(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Like getAllTalkDayList, but keeps only rooms whose name contains Poster. Because LIKE
     * ignores ASCII case, poster and POSTER also match. The result is the distinct start days in
     * ascending order.
     */
    public List<Date> getAllPosterDayList(){
        Cursor c = null;
        List<Date> list = new ArrayList<Date>();
        try {
            prepareForQuery();
            c = database.rawQuery("SELECT distinct date(" + FROM_DATE + ") FROM " + TABLE
                    + " INNER JOIN " + RoomSQL.TABLE + " ON " + TABLE + "." + ROOM_ID +" = " + RoomSQL.TABLE + "." + RoomSQL.ID
                    + " WHERE " + RoomSQL.TABLE + "." + RoomSQL.NAME + " LIKE '%Poster%'"
                    + "ORDER BY " + FROM_DATE, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // The single date() column is parsed to a Date, one entry per distinct day.
                    list.add(DateTimeUtility.parseDate(c.getString(0)));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Lists sessions starting on the given day in rooms whose name contains oster in any ASCII
     * case, with room names, ordered only by start time. The day is compared as text, as in
     * getTalkListByDay, so formatDate's output must match SQLite's date() form.
     */
    public List<Session> getPosterListByDay(Date day){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    RoomSQL.TABLE + "." + RoomSQL.NAME + " as " + RoomSQL.ROOM_NAME +

                    " FROM " + TABLE +
                    " INNER JOIN " + RoomSQL.TABLE +" ON " + TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID
                    + " WHERE " + RoomSQL.TABLE + "." + RoomSQL.NAME + " LIKE '%oster%'"
                    + " AND date(" + FROM_DATE + ") = '" + DateTimeUtility.formatDate(day) + "'"
                    + " ORDER BY " + TABLE + "." + FROM_DATE;
            c = database.rawQuery(sqlQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    // The room name selected above is what getDataFromCursorForSchedule needs, and
                    // group and type columns are absent.
                    list.add(getDataFromCursorForSchedule(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Finds sessions whose text contains searchString anywhere, ignoring ASCII case, ordered by
     * start time, and wraps each one in a SearchableSession. The search text is bound as a
     * parameter, but a % or _ inside it still acts as a LIKE wildcard. The SELECT has no joins and
     * no group, type or room columns, which is why getDataFromCursorForSearch maps the rows.
     */
    public List<SearchableSession> getSearchItem(String searchString){
        Cursor c = null;
        List<SearchableSession> searchList = new ArrayList<SearchableSession>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " +TABLE + "." + ID + " as " + ID_ALIAS + ", " +  TABLE + "." + USER_ID +", " + TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE + ", "+ TABLE + "." + TO_DATE + ", " + TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY +
                    " FROM " + TABLE + " WHERE " + TEXT + " LIKE ?"
                    + " ORDER BY " + FROM_DATE;
            // The surrounding % signs make this a substring match. For searchString ab the pattern
            // is %ab%, which matches Lab and About.
            c = database.rawQuery(sqlQuery, new String[]{"%" + searchString + "%"});

            if (c != null && c.moveToFirst()) {
                do {
                    SearchableSession searchableSession = new SearchableSession(getDataFromCursorForSearch(c));
                    searchList.add(searchableSession);
                } while (c.moveToNext());
            }
        } catch (SQLiteException se) {
            // The failure is printed to the stack trace rather than logged under the class name,
            // and the list keeps any rows mapped before it.
            se.printStackTrace();
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return searchList;
    }

    /**
     * Lists sessions in every room whose floorplan mapping id equals mappingID, with room names,
     * ordered by start time across those rooms. The INNER JOIN supplies both the mapping id used
     * in the filter and the room name the mapper reads.
     */
    public List<Session> getListByMappingID(int mappingID){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    RoomSQL.TABLE + "." + RoomSQL.NAME + " as " + RoomSQL.ROOM_NAME +

                    " FROM " + TABLE +
                    " INNER JOIN " + RoomSQL.TABLE +" ON " + TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID
                    + " WHERE " + RoomSQL.TABLE + "." + RoomSQL.FLOORPLAN_MAPPING_ID + " = " + mappingID
                    + " ORDER BY " + TABLE + "." + FROM_DATE;
            // mappingID is written into the text as a decimal int, so nothing is bound.
            c = database.rawQuery(sqlQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    list.add(getDataFromCursorForSchedule(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Lists the sessions of one room by start time. The filter is on session.room_id, while the
     * INNER JOIN supplies the room name that getDataFromCursorForSchedule reads. A room_id with no
     * room row therefore returns an empty list.
     */
    public List<Session> getListByRoomID(int roomID){
        Cursor c = null;
        List<Session> list = new ArrayList<Session>();
        try {
            prepareForQuery();
            String sqlQuery = " SELECT " + TABLE + "." + ID + " as " + ID_ALIAS + ", " + TABLE + "." + USER_ID +", " +TABLE + "." +IS_EXPORTED + ", "+
                    TABLE + "." + FROM_DATE +", "+ TABLE + "." + TO_DATE + ", "+ TABLE + "." + IS_DEFAULT + ", " +
                    TABLE + "." + CREATE_DATE + ", "+ TABLE + "." + CHANGE_DATE + ", "+ TABLE + "." + SHORT_DESCRIPTION + ", " +
                    TABLE + "." + DESCRIPTION + ", "+ TABLE + "." + COLOR + ", "+ TABLE + "." + TEXT + ", "+
                    TABLE + "." + IS_FAVORITE + ", "+ TABLE + "." + IS_AUTO_MARK + ", "+ TABLE + "." + DAY + ", "+
                    TABLE + "." + ROOM_ID + ", "+ TABLE + "." + PARENT_ID + ", "+ TABLE + "." + UserSQL.CONGRESS_ID + ", "+
                    TABLE + "." + IS_IN_LIBRARY + ", " +
                    RoomSQL.TABLE + "." + RoomSQL.NAME + " as " + RoomSQL.ROOM_NAME +

                    " FROM " + TABLE +
                    " INNER JOIN " + RoomSQL.TABLE +" ON " + TABLE + "." + ROOM_ID + " = " + RoomSQL.TABLE + "." + RoomSQL.ID
                    + " WHERE " + TABLE + "." + ROOM_ID + " = " + roomID
                    + " ORDER BY " + TABLE + "." + FROM_DATE;
            c = database.rawQuery(sqlQuery, null);

            if (c != null && c.moveToFirst()) {
                do {
                    list.add(getDataFromCursorForSchedule(c));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        }
        finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    /**
     * Counts sessions other than the one with the given id whose text equals name exactly, with
     * case-sensitive comparison. For example, if rows 5 and 9 both have text Keynote,
     * getCountByName with Keynote and 5 returns 1, and an id that no row has counts both and
     * returns 2. Any exception yields 0.
     */
    public int getCountByName(String name, long id){
        int ret=0;
        Cursor c=null;
        try {
            prepareForQuery();
            // name is bound as a parameter while id is written into the text. String.valueOf turns
            // a null name into the text null instead of SQL NULL.
            c = database.rawQuery("select count(*) from " + TABLE + " where " + TEXT + "=? "
                    + "and " + ID + "!="+id, new String[]{String.valueOf(name)});
            c.moveToFirst();
            ret=c.getInt(0);
        } catch (Exception e) {

        }
        finally {
            DBUtility.closeCursor(c);
        }
        return ret;
    }

    /**
     * Deletes the session row with this _id through a bound parameter. Every exception, including
     * a failure in prepareForQuery, is swallowed, and the void return gives the caller no count of
     * deleted rows.
     */
    public void deleteByID(long id){
        try {
            prepareForQuery();
            String[] ids = {Long.toString(id)};
            database.delete(TABLE, ID + "=?", ids);
        }
        catch (Exception e){

        }
    }

    /**
     * Writes the flag into is_in_library as the int from Utility.boolean2Int. It returns true only
     * when update reports at least one affected row, so an id that matches no row gives false, and
     * so does any exception.
     */
    public boolean setInLibrary(int sessionId, boolean isInLibrary){
        boolean bResult = false;
        try {
            prepareForQuery();
            // New value for one column
            ContentValues values = new ContentValues();
            values.put(IS_IN_LIBRARY, Utility.boolean2Int(isInLibrary));

            // The WHERE clause spells out _id, the same column as ID, and binds sessionId as text.
            if(database.update(TABLE, values, "_id = ?", new String[]{String.valueOf(sessionId)})> 0)
                bResult = true;
        } catch (Exception e) {

        }
        return bResult;
    }

    /**
     * Empties the SharedPreferences file named session_is_in_library. It does not touch the
     * is_in_library column that setInLibrary writes, so flags stored in the table stay as they
     * are. It returns true once commit has been called and does not consult commit's own boolean
     * result; only an exception makes it return false.
     */
    public boolean clearLibrary(){
        boolean bResult = false;
        try{
            SharedPreferences preferences = context.getSharedPreferences("session_is_in_library" , Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            // commit writes synchronously on the calling thread, unlike apply.
            editor.commit();
            bResult = true;
        }
        catch (Exception e){

        }

        return bResult;
    }

    /**
     * Maps a row that carries the session columns plus group id and name but no type columns.
     * getListByParentForCategoryGrouping uses it because its SELECT has no type columns. Each
     * field is located by name with getColumnIndex, so the column order of the SELECT does not
     * matter, only which columns are present.
     */
    public static Session getDataFromCursorForTypeGrouping(Cursor c){
        Session session = new Session();
        // The id comes from the ID_ALIAS column, so a cursor that exposes only _id does not fit
        // this mapper.
        session.setId(c.getInt(c.getColumnIndex(ID_ALIAS)));
        session.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        // Flag columns are stored as ints and turned into booleans by Utility.int2Boolean.
        session.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        // Date columns are stored as text and parsed by DateTimeUtility.parseDateTime.
        session.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
        session.setToDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(TO_DATE))));
        session.setDefault(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_DEFAULT))));
        session.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CREATE_DATE))));
        session.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CHANGE_DATE))));
        session.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        session.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        session.setColor(c.getString(c.getColumnIndex(COLOR)));
        session.setText(c.getString(c.getColumnIndex(TEXT)));
        session.setFavorite(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_FAVORITE))));
        session.setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        // day is also parsed with parseDateTime, the date-and-time parser, not parseDate.
        session.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
        session.setRoomID(c.getInt(c.getColumnIndex(SessionSQL.ROOM_ID)));
        session.setParentID(c.getInt(c.getColumnIndex(PARENT_ID)));
        session.setInLibrary(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_IN_LIBRARY))));
        // The group id is read as a string even though queries join it against the group table's
        // id.
        session.setSessionGroupID(c.getString(c.getColumnIndex(SESSION_GROUP_ID)));
        session.setSessionGroupName(c.getString(c.getColumnIndex(SESSION_GROUP_NAME)));
        return session;
    }

    /**
     * The fullest mapper without a room name. Besides the session columns it needs the group and
     * type id and name columns. Those are selected by getListByePoster, getListByParent,
     * getListForToday, getByID and the group and type grouping lists.
     */
    public static Session getDataFromCursor(Cursor c){
        Session session = new Session();
        session.setId(c.getInt(c.getColumnIndex(ID_ALIAS)));
        session.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        session.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        session.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
        session.setToDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(TO_DATE))));
        session.setDefault(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_DEFAULT))));
        session.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CREATE_DATE))));
        session.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CHANGE_DATE))));
        session.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        session.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        session.setColor(c.getString(c.getColumnIndex(COLOR)));
        session.setText(c.getString(c.getColumnIndex(TEXT)));
        session.setFavorite(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_FAVORITE))));
        session.setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        session.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
        session.setRoomID(c.getInt(c.getColumnIndex(SessionSQL.ROOM_ID)));
        session.setParentID(c.getInt(c.getColumnIndex(PARENT_ID)));
        session.setInLibrary(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_IN_LIBRARY))));
        session.setSessionGroupID(c.getString(c.getColumnIndex(SESSION_GROUP_ID)));
        session.setSessionGroupName(c.getString(c.getColumnIndex(SESSION_GROUP_NAME)));
        // The type id is read as a string, like the group id.
        session.setSessionTypeID(c.getString(c.getColumnIndex(SESSION_TYPE_ID)));
        session.setSessionTypeName(c.getString(c.getColumnIndex(SESSION_TYPE_NAME)));
        return session;
    }

    /**
     * Reads everything getDataFromCursor reads plus the room name, so its cursor must supply room,
     * group and type columns together. getListByParentForRoomGrouping is the only method here that
     * does.
     */
    public static Session getDataFromCursorWithRoomName(Cursor c){
        Session session = new Session();
        session.setId(c.getInt(c.getColumnIndex(ID_ALIAS)));
        session.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        session.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        session.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
        session.setToDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(TO_DATE))));
        session.setDefault(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_DEFAULT))));
        session.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CREATE_DATE))));
        session.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CHANGE_DATE))));
        session.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        session.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        session.setColor(c.getString(c.getColumnIndex(COLOR)));
        session.setText(c.getString(c.getColumnIndex(TEXT)));
        session.setFavorite(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_FAVORITE))));
        session.setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        session.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
        session.setRoomID(c.getInt(c.getColumnIndex(SessionSQL.ROOM_ID)));
        session.setParentID(c.getInt(c.getColumnIndex(PARENT_ID)));
        session.setInLibrary(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_IN_LIBRARY))));
        // Read from the RoomSQL.ROOM_NAME alias that the SELECT gives the room's name column.
        session.setRoomName(c.getString(c.getColumnIndex(RoomSQL.ROOM_NAME)));
        session.setSessionGroupID(c.getString(c.getColumnIndex(SESSION_GROUP_ID)));
        session.setSessionGroupName(c.getString(c.getColumnIndex(SESSION_GROUP_NAME)));
        session.setSessionTypeID(c.getString(c.getColumnIndex(SESSION_TYPE_ID)));
        session.setSessionTypeName(c.getString(c.getColumnIndex(SESSION_TYPE_NAME)));
        return session;
    }

    /**
     * Maps rows that include the room name but no group or type columns, as selected by
     * getTalkListByDay, getPosterListByDay, getListByMappingID and getListByRoomID. The Session's
     * group and type fields are not set here.
     */
    public static Session getDataFromCursorForSchedule(Cursor c){
        Session session = new Session();
        session.setId(c.getInt(c.getColumnIndex(ID_ALIAS)));
        session.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        session.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        session.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
        session.setToDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(TO_DATE))));
        session.setDefault(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_DEFAULT))));
        session.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CREATE_DATE))));
        session.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CHANGE_DATE))));
        session.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        session.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        session.setColor(c.getString(c.getColumnIndex(COLOR)));
        session.setText(c.getString(c.getColumnIndex(TEXT)));
        session.setFavorite(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_FAVORITE))));
        session.setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        session.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
        session.setRoomID(c.getInt(c.getColumnIndex(SessionSQL.ROOM_ID)));
        session.setParentID(c.getInt(c.getColumnIndex(PARENT_ID)));
        session.setInLibrary(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_IN_LIBRARY))));
        // The room name is the only joined value this mapper reads. It comes from the INNER JOIN
        // in each of those queries.
        session.setRoomName(c.getString(c.getColumnIndex(RoomSQL.ROOM_NAME)));
        return session;
    }

    /**
     * Maps session columns only, with no joined values, matching the join-free SELECT in
     * getSearchItem. The group, type and room name fields are not set.
     */
    public static Session getDataFromCursorForSearch(Cursor c){
        Session session = new Session();
        session.setId(c.getInt(c.getColumnIndex(ID_ALIAS)));
        session.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        session.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        session.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
        session.setToDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(TO_DATE))));
        session.setDefault(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_DEFAULT))));
        session.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CREATE_DATE))));
        session.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CHANGE_DATE))));
        session.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        session.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        session.setColor(c.getString(c.getColumnIndex(COLOR)));
        session.setText(c.getString(c.getColumnIndex(TEXT)));
        session.setFavorite(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_FAVORITE))));
        session.setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        session.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
        session.setRoomID(c.getInt(c.getColumnIndex(SessionSQL.ROOM_ID)));
        session.setParentID(c.getInt(c.getColumnIndex(PARENT_ID)));
        session.setInLibrary(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_IN_LIBRARY))));
        return session;
    }

    /**
     * Reads the same fields as getDataFromCursorForSearch, but takes the id from the _id column
     * rather than ID_ALIAS. It therefore fits a cursor whose SELECT keeps session._id under its
     * own name, such as the all-columns cursor from getCursorList, provided that cursor has every
     * column read here.
     */
    public static Session getDataForFetchingPersonalProgram(Cursor c){
        Session session = new Session();
        // This is the one mapper that reads ID instead of ID_ALIAS. On the aliased SELECTs above
        // this column is not present.
        session.setId(c.getInt(c.getColumnIndex(ID)));
        session.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        session.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        session.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
        session.setToDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(TO_DATE))));
        session.setDefault(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_DEFAULT))));
        session.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CREATE_DATE))));
        session.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CHANGE_DATE))));
        session.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        session.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        session.setColor(c.getString(c.getColumnIndex(COLOR)));
        session.setText(c.getString(c.getColumnIndex(TEXT)));
        session.setFavorite(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_FAVORITE))));
        session.setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        session.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
        session.setRoomID(c.getInt(c.getColumnIndex(SessionSQL.ROOM_ID)));
        session.setParentID(c.getInt(c.getColumnIndex(PARENT_ID)));
        session.setInLibrary(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_IN_LIBRARY))));
        return session;
    }

    /**
     * Empties the SharedPreferences file named session_in_favorite and leaves is_favorite in the
     * session table unchanged. Unlike clearLibrary, it catches no exception and returns nothing.
     */
    public void clearFavorites () {
        SharedPreferences preferences = context.getSharedPreferences("session_in_favorite" , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit blocks until the cleared file is written.
        editor.commit();
    }
}
