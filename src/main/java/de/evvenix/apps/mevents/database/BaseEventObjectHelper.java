/*
 * Static lookups over a caller-supplied SQLiteDatabase that load abstracts, persons, presentations
 * and sessions by id, or by following the abstract_person and presentation_person link tables.
 * Each query method runs one parameterized query, passes the rows to the matching SQL class's
 * static cursor mapper and closes the cursor in a finally block. getBaseObject tries the four
 * single-row lookups in a fixed order and returns the first hit. Nothing here opens, closes or
 * prepares the database, so the caller must hand in a usable one.
 */
package de.evvenix.apps.mevents.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.model.BaseEventObject;
import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.model.Session;

import java.util.ArrayList;
import java.util.List;

public class BaseEventObjectHelper {

    /**
     * Lookup order is abstract, then person, presentation and session. If id 12 exists in both
     * person and session, the Person is returned. Null means no table had the id, or each lookup
     * failed and logged its error.
     */
    public static BaseEventObject getBaseObject(SQLiteDatabase appDB, int id) {
        BaseEventObject base = getAbstract(appDB, id);
        if (base == null) {
            base = getPerson(appDB, id);
            if (base == null) {
                base = getPresentation(appDB, id);
                if (base == null) {
                    base = getSession(appDB, id);
                }
            }
        }
        return base;
    }

    public static Abstract getAbstract(SQLiteDatabase appDB, int id) {
        Cursor c = null;

        Abstract abstractObject = null;
        try {
            c = appDB.rawQuery("SELECT * FROM abstract WHERE _id = ?", new String[]{String.valueOf(id)});

            if (c != null) {
                if (c.moveToFirst()) {
                    // Mapped without a context, so favorite and in-library come from the stored
                    // columns rather than from the preference files that AbstractSQL's
                    // context-aware overload reads.
                    abstractObject = AbstractSQL.getDataFromCursor(c);
                }
            }
        } catch (SQLiteException e) {
            Log.e(BaseEventObjectHelper.class.getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(c);
        }
        return abstractObject;
    }

    public static Person getPerson(SQLiteDatabase appDB, int id) {
        Cursor c = null;
        // The outer try exists so that the finally block closes the cursor after the result is
        // chosen. A SQLiteException is logged and leaves the result null.
        try {
            Person person = null;
            try {
                c = appDB.rawQuery("SELECT *  FROM person WHERE _id = ?", new String[]{String.valueOf(id)});

                if (c != null) {
                    if (c.moveToFirst()) {
                        person = PersonSQL.getDataFromCursor(c);
                    }
                }
            } catch (SQLiteException e) {
                Log.e(BaseEventObjectHelper.class.getSimpleName(), "Could not read the database");
            }
            return person;
        } finally {
            DBUtility.closeCursor(c);
        }
    }

    public static Presentation getPresentation(SQLiteDatabase appDB, int id) {
        Cursor c = null;
        try {
            Presentation presentation = null;
            try {
                c = appDB.rawQuery("SELECT *  FROM presentation WHERE _id = ?", new String[]{String.valueOf(id)});

                if (c != null) {
                    if (c.moveToFirst()) {
                        presentation = PresentationSQL.getDataFromCursor(c);

                    }
                }
            } catch (SQLiteException e) {
                Log.e(BaseEventObjectHelper.class.getSimpleName(), "Could not read the database");
            }

            return presentation;
        } finally {
            DBUtility.closeCursor(c);
        }

    }

    public static Session getSession(SQLiteDatabase appDB, int id) {
        Cursor c = null;
        try {
            Session session = null;

            try {
                c = appDB.rawQuery("SELECT * FROM session WHERE _id=?", new String[]{String.valueOf(id)});

                if (c != null) {
                    if (c.moveToFirst()) {
                        session = SessionSQL.getDataForFetchingPersonalProgram(c);
                    }
                }
            } catch (SQLiteException e) {
                Log.e(BaseEventObjectHelper.class.getSimpleName(), "Could not read the database");
            }
            return session;
        } finally {
            DBUtility.closeCursor(c);
        }
    }

    /**
     * Returns every presentation whose session_id matches, in unspecified order. If reading fails
     * part way, the rows already read are returned.
     */
    public static List<Presentation> getPresentationsBySession(SQLiteDatabase appDB, int sessionID) {
        Cursor c = null;
        List<Presentation> list = new ArrayList<>();
        try {
            c = appDB.rawQuery("SELECT *  FROM presentation WHERE session_id =?", new String[]{String.valueOf(sessionID)});

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Presentation obj = PresentationSQL.getDataFromCursor(c);
                        list.add(obj);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    public static List<Abstract> getAbstractsByPersonID(SQLiteDatabase appDB, int personID) {
        Cursor c = null;
        List<Abstract> list = new ArrayList<>();
        try {
            // Columns are listed one by one and qualified with abstract., because the joins also
            // bring in person and link-table columns such as another _id. The list must cover
            // every column that AbstractSQL.getDataFromCursor reads by name. An abstract linked to
            // the same person twice in abstract_person appears twice.
            c = appDB.rawQuery("SELECT "
                    + "abstract._id, abstract.user_id, abstract.is_exported, abstract.from_date," +
                    " abstract.to_date, abstract.is_default, abstract.created_date, abstract.change_date," +
                    " abstract.short_description, abstract.description, abstract.color, abstract.text," +
                    " abstract.is_favorite, abstract.is_auto_mark, abstract.day, abstract.presentation_id," +
                    " abstract.is_in_library " + ", abstract.file_name"
                    + " FROM abstract"
                    + " INNER JOIN abstract_person ON abstract._id = abstract_person.abstract_id"
                    + " INNER JOIN person ON person._id = abstract_person.person_id"
                    + " WHERE person._id = ?", new String[]{String.valueOf(personID)});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Abstract obj = AbstractSQL.getDataFromCursor(c);
                        list.add(obj);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }

    public static List<Presentation> getPresentationsByPersonID(SQLiteDatabase appDB, int personID) {
        Cursor c = null;
        List<Presentation> list = new ArrayList<>();
        try {
            // Same pattern for presentations. The explicit column list keeps person._id from
            // clashing with presentation._id and must supply the columns that
            // PresentationSQL.getDataFromCursor reads. Duplicate presentation_person links give
            // duplicate entries.
            c = appDB.rawQuery("SELECT "
                    + "presentation._id, presentation.user_id, presentation.is_exported, presentation.from_date," +
                    " presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date," +
                    " presentation.short_description, presentation.description, presentation.color, presentation.text," +
                    " presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id," +
                    " presentation.session_id, presentation.is_in_library "
                    + ", presentation.type_name "
                    + " FROM presentation"
                    + " INNER JOIN presentation_person ON presentation._id = presentation_person.presentation_id"
                    + " INNER JOIN person ON person._id = presentation_person.person_id"
                    + " WHERE person._id = ?", new String[]{String.valueOf(personID)});
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Presentation obj = PresentationSQL.getDataFromCursor(c);
                        list.add(obj);
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }

        return list;
    }


}
