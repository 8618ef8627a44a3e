/*
 * Reads and deletes rows of the person table in the app's SQLite database, turning each row into a
 * Person model. Every query method first calls the inherited prepareForQuery, then runs a query
 * against the inherited database handle, maps rows through the shared static getDataFromCursor and
 * closes its cursor in a finally block; getCursorList is the one exception, handing its open
 * cursor to the caller. Lookups reach people either directly by column values or through the
 * presentation_person and session_person link tables. Most read failures are logged or swallowed,
 * so callers get 0, null or an empty result instead of an exception.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.BaseColumns;
import android.util.Log;

import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Data manipulation with mevents sqlite database
 */
public class PersonSQL extends CommonSQL {

    public PersonSQL(Context context) {
        super(context);
    }

    /**
     * Table name used by the query, delete and getCursorList calls; several raw SQL strings below
     * spell person out literally instead.
     */
    public static final String TABLE_PERSON = "person";

    /**
     * Column names of the person table; getDataFromCursor looks up every one of these by name, so
     * any cursor passed to it must carry all of them.
     */
    public static final String ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String IS_SPEAKER = "is_speaker";
    public static final String IS_EXPORTED = "is_exported";
    public static final String FROM_DATE = "from_date";
    public static final String TO_DATE = "to_date";
    public static final String IS_DEFAULT = "is_default";
    public static final String CREATE_DATE = "created_date";
    public static final String CHANGE_DATE = "change_date";
    public static final String SHORT_DESCRIPTION = "short_description";
    public static final String DESCRIPTION = "description";
    public static final String COLOR = "color";
    public static final String TEXT = "text";
    public static final String IS_FAVORITE = "is_favorite";
    public static final String IS_AUTO_MARK = "is_auto_mark";
    public static final String DAY = "day";
    public static final String FIRST_CHARACTER = "first_character";
    public static final String TYPE_NAME = "type";

    /**
     * Resolves a presentation id to the _id of a person linked to it through presentation_person,
     * taking only the first matching row; if no row matches, person stays null, the getId call
     * throws and the catch returns 0, as it does for any other failure.
     */
    public long getPersonID(long id) {
        Cursor cursor = null;
        try {
            prepareForQuery();
            Person person = null;
            String SQLquery = "SELECT * FROM person WHERE _id IN ";
            SQLquery += "(SELECT person_id FROM presentation_person WHERE presentation_id = ?)";
            cursor = database.rawQuery(SQLquery, new String[]{String.valueOf(id)});
            if (cursor != null && cursor.moveToFirst()) {
                person = getDataFromCursor(cursor);
            }
            return person.getId();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            DBUtility.closeCursor(cursor);
        }
    }

    /**
     * Returns all persons ordered by _id as a live cursor, or null if the query throws; ownership
     * of the cursor passes to the caller.
     */
    public Cursor getCursorList() {
        Cursor cursor = null;
        try {
            prepareForQuery();
            final String orderBy = BaseColumns._ID;
            cursor = database.query(TABLE_PERSON, null, null, null, null, null, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // the caller reads and closes the cursor
        return cursor;
    }

    /**
     * Loads every person ordered by _id and, unlike the filtered list methods, returns an empty
     * list rather than null when there are no rows or a query error occurs.
     */
    public List<Person> getList() {
        Cursor cursor = null;
        List<Person> list = new ArrayList<Person>();
        try {
            prepareForQuery();
            final String orderBy = BaseColumns._ID;
            cursor = database.query(TABLE_PERSON, null, null, null, null, null, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final Person obj = getDataFromCursor(cursor);
                    list.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns the person whose _id equals id, or null when no row matches or an SQLiteException is
     * logged; other exception types are not caught here.
     */
    public Person getByID(long id) {
        Cursor cursor = null;
        Person person = null;
        try {
            prepareForQuery();
            String SQLquery = "SELECT *  FROM " + TABLE_PERSON + " WHERE _id = " + id;
            cursor = database.rawQuery(SQLquery, null);
            if (cursor != null && cursor.moveToFirst()) {
                person = getDataFromCursor(cursor);
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(cursor);
        }
        return person;
    }

    /**
     * Loads persons flagged is_speaker = 1, or returns null when none exist; an inner catch
     * swallows query errors so the cursor stays null and the method also returns null.
     */
    public List<Person> getListSpeaker() {
        Cursor cursor = null;
        List<Person> list = null;
        try {
            prepareForQuery();
            try {
                String SQLquery = "SELECT *  FROM " + TABLE_PERSON + " WHERE " + IS_SPEAKER + " = 1";
                cursor = database.rawQuery(SQLquery, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<Person>();
                do {
                    Person obj = getDataFromCursor(cursor);
                    // Each speaker field is read in its own try block, so a column missing from
                    // the row (getColumnIndex gives -1 and the getter throws) leaves just that
                    // field unset while the others and the person itself are still added.
                    try {
                        obj.setSpeakerFirstname(cursor.getString(cursor.getColumnIndex("speaker_firstname")));
                    } catch (Exception e) {
                    }
                    try {
                        obj.setSpeakerSurname(cursor.getString(cursor.getColumnIndex("speaker_surname")));
                    } catch (Exception e) {
                    }
                    try {
                        obj.setSpeakerTitle(cursor.getString(cursor.getColumnIndex("speaker_initials")));
                    } catch (Exception e) {
                    }
                    try {
                        obj.setSpeakerGender(Utility.int2Boolean(cursor.getInt(cursor.getColumnIndex("speaker_gender"))));
                    } catch (Exception e) {
                    }
                    list.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Selects chairs by the type column value 'SessionChair', independent of any session link;
     * returns null when no row matches.
     */
    public List<Person> getListChairs() {
        Cursor cursor = null;
        List<Person> list = null;
        try {
            prepareForQuery();
            String SQLquery = "SELECT *  FROM " + TABLE_PERSON + " WHERE type = 'SessionChair'";
            cursor = database.rawQuery(SQLquery, null);
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<Person>();
                do {
                    Person obj = getDataFromCursor(cursor);
                    list.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Lists the persons linked to one session through session_person, ordered by surname then
     * first name, and attaches to each a talk count; returns null when the session has no linked
     * persons.
     */
    public List<Person> getListChairsOfSession(int sessionID) {
        Cursor cursor = null;
        List<Person> list = null;
        try {
            prepareForQuery();
            String SQLquery = "SELECT * FROM person WHERE _id IN ";
            SQLquery += "(SELECT person_id FROM session_person WHERE session_id=?) ";
            SQLquery += "ORDER BY speaker_surname, speaker_firstname";
            cursor = database.rawQuery(SQLquery, new String[]{String.valueOf(sessionID)});
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<Person>();
                do {
                    Person obj = getDataFromCursor(cursor);
                    // Per chair, a second query counts presentation_person rows whose person
                    // shares this person's user_id, so talks recorded under several person rows
                    // with the same user id are all counted; any failure leaves the talk count
                    // unset and the chair is still listed.
                    Cursor countCursor = null;
                    try {
                        countCursor = database.rawQuery("select count (*) from presentation_person pp left join person on pp.person_id = person._id where person." + USER_ID + "=" + obj.getUserId(), null);
                        countCursor.moveToFirst();
                        obj.setTalkCount(countCursor.getInt(0));
                        countCursor.close();
                    } catch (Exception e) {

                    } finally {
                        if (countCursor != null)
                            countCursor.close();
                    }

                    list.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Finds the authors of a presentation by joining person to presentation_person and
     * presentation.
     */
    public List<Person> getListAuthorOfPresentation(int presentationID) {
        Cursor cursor = null;
        List<Person> list = null;
        try {
            prepareForQuery();
            // The column list is written out by hand and must include every column
            // getDataFromCursor reads, otherwise mapping a row fails; it adds no speaker name
            // columns.
            String SQLquery = "SELECT person._id, person.user_id, person.is_exported, person.from_date, person.to_date, person.is_default, person.created_date, person.change_date, person.short_description, person.description, person.color, person.text, person.is_favorite, person.is_auto_mark, person.day, person.is_speaker, person.first_character, person.type " +
                    "FROM person INNER JOIN presentation_person ON person._id = presentation_person.person_id INNER JOIN presentation ON presentation_person.presentation_id = presentation._id " +
                    " WHERE presentation._id = ?";
            cursor = database.rawQuery(SQLquery, new String[]{String.valueOf(presentationID)});
            if (cursor != null && cursor.moveToFirst()) {
                list = new ArrayList<Person>();
                do {
                    Person obj = getDataFromCursor(cursor);
                    list.add(obj);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Counts persons whose text column equals name, for example to check whether a name is already
     * taken; returns 0 on any exception, including a null name.
     */
    public int getCountByName(String name) {
        Cursor cursor = null;
        try {
            prepareForQuery();
            String SQLquery = "select count(*) from person where TEXT=?";
            cursor = database.rawQuery(SQLquery, new String[]{name});
            cursor.moveToFirst();
            int cnt = cursor.getInt(0);
            cursor.close();
            return cnt;
        } catch (Exception e) {

        } finally {
            DBUtility.closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Same count but excluding the row with the given id, so editing person 7 without changing its
     * text counts only other persons with that text and yields 0 when the name is unique.
     */
    public int getCountByName(String name, long id) {
        Cursor cursor = null;
        try {
            prepareForQuery();
            String SQLquery = "select count(*) from person where TEXT=? and _id!=" + id;
            cursor = database.rawQuery(SQLquery, new String[]{name});
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (Exception e) {
            return 0;
        } finally {
            DBUtility.closeCursor(cursor);
        }
    }

    /**
     * Deletes the row whose _id matches; the id is bound as a parameter, and any exception is
     * swallowed, so the caller cannot tell whether a row was removed.
     */
    public void deleteByID(long id) {
        try {
            prepareForQuery();
            String[] ids = new String[]{Long.toString(id)};
            final String whereClause = ID + "=?";
            database.delete(TABLE_PERSON, whereClause, ids);
        } catch (Exception e) {

        }
    }

    /**
     * Maps the cursor's current row to a new Person; the cursor must already be positioned on a
     * row. Integer flag columns become booleans through Utility.int2Boolean and text date columns
     * are parsed with DateTimeUtility.parseDateTime, while the _id and user_id are read as int
     * values.
     */
    public static Person getDataFromCursor(Cursor c) {
        Person person = new Person();
        person.setId(c.getInt(c.getColumnIndex(ID)));
        person.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        person.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        person.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
        person.setToDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(TO_DATE))));
        person.setDefault(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_DEFAULT))));
        person.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CREATE_DATE))));
        person.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CHANGE_DATE))));
        person.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        person.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        person.setColor(c.getString(c.getColumnIndex(COLOR)));
        person.setText(c.getString(c.getColumnIndex(TEXT)));
        person.setFavorite(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_FAVORITE))));
        person.setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        person.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
        person.setSpeaker(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_SPEAKER))));
        person.setFirstCharacter(c.getString(c.getColumnIndex(FIRST_CHARACTER)));
        person.setType(c.getString(c.getColumnIndex(TYPE_NAME)));
        return person;
    }

    public void search(String searchKeyword) {

    }

}
