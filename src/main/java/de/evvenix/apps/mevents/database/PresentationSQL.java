/*
 * Reads presentation rows from the app's SQLite database into Presentation objects, and keeps two
 * per-user flags, favorite and library membership, in SharedPreferences files keyed by
 * presentation id. Each query method calls prepareForQuery, runs a raw query on the inherited
 * database, maps each row through getDataFromCursor or its search variant, and closes the cursor
 * in a finally block. The mapper sets the favorite and library flags by checking whether the id is
 * a key in "talk_in_favorite" or "talk_is_in_library". So setInLibrary, clearLibrary and
 * clearFavorites change what later reads report, and the two library list methods build their id
 * filter from those same keys.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Person;
import de.evvenix.apps.mevents.model.Presentation;
import de.evvenix.apps.mevents.model.Session;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.viewmodel.SearchablePresentation;
import de.evvenix.apps.mevents.viewmodel.SearchableSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gets context, database and prepareForQuery from CommonSQL; every query method here calls
 * prepareForQuery before it touches database.
 */
public class PresentationSQL extends CommonSQL {

    public PresentationSQL(Context context) {
        super(context);
    }

    /**
     * Table and column names that getDataFromCursor looks up by name, so any query feeding it must
     * return these columns under exactly these names.
     */
    public static final String TABLE = "presentation";
    public static final String TABLE_PERSON_PRESENTATION = "presentation_person";
    public static final String ID = "_id";
    /**
     * Name under which getSearchItem aliases presentation._id; getDataFromCursorForSearch reads
     * the id from this column instead of ID.
     */
    public static final String ID_ALIAS = "presentation_id";
    public static final String USER_ID = "user_id";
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
    public static final String ROOM_ID = "room_id";
    public static final String SESSION_ID = "session_id";
    /**
     * This column is filtered on in getByTypeName, but the mappers take the model's library flag
     * from the "talk_is_in_library" preferences, not from this column.
     */
    public static final String IS_IN_LIBRARY = "is_in_library";
    public static final String TYPE_NAME = "type_name";
    public static final String TYPE_ID = "type_id";

    /**
     * Finds the presentation with the given portal id and returns null when no row matches or the
     * read fails with an SQLiteException.
     */
    public Presentation getByPortalID(long portal_id) {
        Cursor c = null;
        Presentation presentation = null;
        try {
            prepareForQuery();
            // The inner join drops presentations whose type_id has no presentationtypelist row, so
            // such a presentation is reported as not found. Joining is what supplies the type_name
            // column for the mapper.
            String sql = "SELECT presentation._id, presentation.user_id, presentation.is_exported, presentation.from_date, presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date, presentation.short_description, presentation.description, presentation.color, presentation.text, presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id, presentation.session_id, presentation.is_in_library, presentation.type_id, presentationtypelist.name as type_name, presentation.portal_id FROM presentation INNER JOIN presentationtypelist ON presentation.type_id = " +
                    "presentationtypelist._id WHERE presentation.portal_id=?";
            c = database.rawQuery(sql, new String[]{String.valueOf(portal_id)});
            // Only the first matching row is used; if several rows share a portal id, the rest are
            // ignored.
            if (c != null && c.moveToFirst()) {
                presentation = getDataFromCursor(c, context);
            }
        } catch (SQLiteException se) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(c);
        }
        return presentation;
    }

    /**
     * Returns every presentation linked to the person id through the presentation_person table, in
     * the order the database returns them. The list is empty when there are none.
     */
    public List<Presentation> getPresentationListByPersonID(long id) {
        Cursor c = null;
        ArrayList<Presentation> list = new ArrayList<>();
        try {
            prepareForQuery();
            // SELECT * has no type_name column because there is no join with presentationtypelist,
            // so the mapper reads the type name through the getString helper rather than directly.
            String sql = "SELECT * FROM presentation WHERE _id IN (SELECT presentation_id FROM presentation_person WHERE person_id=?)";
            c = database.rawQuery(sql, new String[]{String.valueOf(id)});
            if (c != null && c.moveToFirst()) {
                do {
                    Presentation presentation = getDataFromCursor(c, context);
                    list.add(presentation);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }
        return list;
    }

    /**
     * Same lookup as getByPortalID but keyed on the local _id, with the same inner-join rule and a
     * null result when nothing matches.
     */
    public Presentation getByID(long id) {
        Cursor c = null;
        Presentation presentation = null;
        try {
            prepareForQuery();
            String sql = "SELECT presentation._id, presentation.user_id, presentation.is_exported, presentation.from_date, presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date, presentation.short_description, presentation.description, presentation.color, presentation.text, presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id, presentation.session_id, presentation.is_in_library, presentation.type_id, presentationtypelist.name as type_name FROM presentation INNER JOIN presentationtypelist ON presentation.type_id = " +
                    "presentationtypelist._id WHERE presentation._id=?";
            c = database.rawQuery(sql, new String[]{String.valueOf(id)});
            if (c != null && c.moveToFirst()) {
                presentation = getDataFromCursor(c, context);
            }
        } catch (SQLiteException se) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(c);
        }
        return presentation;
    }

    /**
     * Returns library presentations whose type name equals typeName exactly (= rather than LIKE),
     * with the same select list as getByID.
     */
    public List<Presentation> getByTypeName(String typeName) {
        Cursor c = null;
        ArrayList<Presentation> list = new ArrayList<>();
        try {
            prepareForQuery();
            String sql = "SELECT presentation._id, presentation.user_id, presentation.is_exported, presentation.from_date, presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date, presentation.short_description, presentation.description, presentation.color, presentation.text, presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id, presentation.session_id, presentation.is_in_library, presentation.type_id, presentationtypelist.name as type_name FROM presentation INNER JOIN presentationtypelist ON presentation.type_id = " +
                    "presentationtypelist._id WHERE presentationtypelist.name = ?" + " AND is_in_library=1";
            c = database.rawQuery(sql, new String[]{String.valueOf(typeName)});
            if (c != null && c.moveToFirst()) {
                do {
                    Presentation presentation = getDataFromCursor(c, context);
                    list.add(presentation);
                } while (c.moveToNext());
            }
        } catch (SQLiteException se) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(c);
        }
        return list;
    }

    /**
     * Counts presentations whose text equals name exactly.
     */
    public int getCountByName(String name) {
        int ret = 0;
        Cursor c = null;
        try {
            prepareForQuery();
            c = database.rawQuery("select count(*) from presentation where text=?", new String[]{String.valueOf(name)});
            // count(*) always yields exactly one row, so the cursor is read without a row check.
            c.moveToFirst();
            ret = c.getInt(0);
            c.close();

        } catch (Exception e) {

        } finally {
            DBUtility.closeCursor(c);
        }
        return ret;
    }

    /**
     * Counts presentations owned by userId; the int is written straight into the SQL text instead
     * of being bound, and any failure returns 0.
     */
    public int getCountByUserId(int userId) {

        int ret = 0;
        Cursor c = null;
        try {
            prepareForQuery();
            c = database.rawQuery("select count(*) from presentation where presentation.user_id=" + userId, null);
            c.moveToFirst();
            ret = c.getInt(0);
            c.close();
        } catch (Exception e) {
        } finally {
            DBUtility.closeCursor(c);
        }
        return ret;
    }

    /**
     * Counts presentations with the given text other than the one with this id. For example, if
     * rows 3 and 7 both have text "Keynote", name "Keynote" with id 3 gives 1, and id 9 gives 2.
     */
    public int getCountByName(String name, long id) {
        int ret = 0;
        Cursor c = null;
        try {
            prepareForQuery();
            c = database.rawQuery("select count(*) from presentation where text=? and _id!=" + id, new String[]{String.valueOf(name)});
            c.moveToFirst();
            ret = c.getInt(0);
        } catch (Exception e) {

        } finally {
            DBUtility.closeCursor(c);
        }
        return ret;
    }

    /**
     * Returns presentations linked through presentation_person to the person whose _id equals
     * user_id, ordered by start time and then title, with each one's room name filled in.
     */
    public List<Presentation> getListByUser(long user_id) {
        Cursor c = null;
        ArrayList<Presentation> list = new ArrayList<Presentation>();
        try {
            prepareForQuery();
            // The inner join with room leaves out presentations whose room_id matches no room row.
            // type_name is not selected, and room.name comes back under the plain column name
            // "name".
            c = database.rawQuery("SELECT presentation._id, presentation.user_id, presentation.is_exported, presentation.from_date, presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date, presentation.short_description, presentation.description, presentation.color, presentation.text, presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id, presentation.session_id, presentation.is_in_library, presentation.type_id ," +
                    "room.name " +
                    " FROM presentation " +
                    "INNER JOIN presentation_person ON presentation._id = presentation_person.presentation_id " +
                    "INNER JOIN person ON person._id = presentation_person.person_id " +
                    "INNER JOIN room ON presentation.room_id = room._id " +
                    "WHERE person._id = ? ORDER BY presentation.from_date,presentation.text", new String[]{String.valueOf(user_id)});

            if (c != null && c.moveToFirst()) {
                do {
                    Presentation obj = getDataFromCursor(c, context);
                    // Room name is not set by the mapper, so it is added here from the joined
                    // room.name column.
                    obj.setRoomName(c.getString(c.getColumnIndex("name")));
                    list.add(obj);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }
        return list;
    }

    /**
     * Same person filter as getPresentationListByPersonID but takes a Person and sorts by
     * from_date. The Person must not be null, because its id is read before the try body queries
     * anything.
     */
    public List<Presentation> getListByPerson(Person p) {
        Cursor c = null;
        ArrayList<Presentation> list = new ArrayList<>();
        try {
            prepareForQuery();

            c = database.rawQuery("SELECT * FROM presentation WHERE _id IN (SELECT presentation_id FROM presentation_person WHERE person_id=?) ORDER BY from_date", new String[]{String.valueOf(p.getId())});
            if (c != null && c.moveToFirst()) {
                do {
                    Presentation obj = getDataFromCursor(c, context);
                    list.add(obj);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }
        return list;
    }

    /**
     * Searches by speaker, returning presentations and then sessions linked to any person whose
     * text contains name, each group sorted by start time and then title. Items are wrapped as
     * SearchablePresentation or SearchableSession, hence the Object element type.
     */
    public List<Object> getListBySpeaker(String name) {
        Cursor c = null;
        ArrayList<Object> list = new ArrayList<Object>();
        try {
            prepareForQuery();
            String sqlQuery = "SELECT presentation._id, presentation.user_id, presentation.is_exported, presentation.from_date, presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date, presentation.short_description, presentation.description, presentation.color, presentation.text, presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id, presentation.session_id, presentation.is_in_library,presentation.type_id  " +
                    "  FROM presentation " +
                    "INNER JOIN presentation_person ON presentation._id = presentation_person.presentation_id " +
                    "INNER JOIN person ON person._id = presentation_person.person_id " +
                    "WHERE person.text LIKE ? ORDER BY presentation.from_date,presentation.text";
            // Wrapping in % makes LIKE a substring match. For example, "mit" matches "Schmitt".
            // SQLite's LIKE ignores case for ASCII letters.
            c = database.rawQuery(sqlQuery, new String[]{"%" + name + "%"});
            if (c != null && c.moveToFirst()) {
                do {
                    Presentation obj = getDataFromCursor(c, context);
                    // Each presentation is wrapped for the search list. Because these rows lack
                    // type_name, the mapper's type name comes from the getString helper.
                    list.add(new SearchablePresentation(obj));
                } while (c.moveToNext());
            }
            // session._id is aliased to session_id, the column name
            // SessionSQL.getDataFromCursorForSearch reads the id from. Only rows from this second
            // query go into the session part of the list.
            c = database.rawQuery("SELECT session._id as session_id, session.user_id,session.is_exported, session.from_date, session.to_date, session.is_default, session.created_date, session.change_date, session.short_description, session.description, session.color, session.text, session.is_favorite, session.is_auto_mark, session.day, session.room_id, session.parent_id, session.congress_id, session.is_in_library FROM session " +
                    "INNER JOIN session_person ON session._id = session_person.session_id " +
                    "INNER JOIN person ON person._id = session_person.person_id " +
                    "WHERE person.text LIKE ? ORDER BY session.from_date,session.text", new String[]{"%" + name + "%"});

            if (c != null && c.moveToFirst()) {
                do {
                   // Static session mapper; unlike the presentation mapper it gets no context
                   // here.
                   Session obj = SessionSQL.getDataFromCursorForSearch(c);
                    list.add(new SearchableSession(obj));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }
        return list;
    }

    /**
     * Returns the presentations of one session, with type names from presentationtypelist, ordered
     * by start time and then title.
     */
    public List<Presentation> getListBySession(int sessionID) {
        Cursor c = null;
        ArrayList<Presentation> list = new ArrayList<Presentation>();
        try {
            prepareForQuery();
            String sql = "SELECT presentation._id, presentation.user_id, presentation.is_exported, presentation.from_date, presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date, presentation.short_description, presentation.description, presentation.color, presentation.text, presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id, presentation.session_id, presentation.is_in_library,presentation.type_id, presentationtypelist.name as type_name " +
                    " FROM presentation " +
                    "INNER JOIN presentationtypelist ON presentation.type_id = presentationtypelist._id " +
                    "WHERE presentation.session_id = ? ORDER BY presentation.from_date,presentation.text ";
            c = database.rawQuery(sql, new String[]{String.valueOf(sessionID)});
            if (c != null && c.moveToFirst()) {
                do {
                    Presentation obj = getDataFromCursor(c,  context);
                    list.add(obj);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }
        return list;
    }

    /**
     * Returns presentations in the user's library whose type name contains "oster", ordered by
     * start time and then title. Library membership here means the id is a key in the
     * "talk_is_in_library" preferences.
     */
    public List<Presentation> getPosterListInLibrary() {
        Cursor c = null;
        ArrayList<Presentation> list = new ArrayList<Presentation>();
        try {
            prepareForQuery();
            // This is the file setInLibrary writes; only its keys matter, not their values.
            SharedPreferences talkPreferences = context.getSharedPreferences("talk_is_in_library", Context.MODE_PRIVATE);
            boolean first = true;
            String talkIds = "";
            Map<String, ?> keys = talkPreferences.getAll();
            // Joins all preference keys with commas, for example keys "12", "40" and "7" give
            // "12,40,7". Map order is not defined, which is harmless because the string only feeds
            // an IN list. With no keys the list is empty and SQLite's IN () matches nothing.
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                if (!first) {
                    talkIds += ",";
                } else {
                    first = false;
                }
                talkIds += entry.getKey();
            }
            // The type filter uses the type_name alias from the select list. LIKE '%oster%'
            // matches any type name containing that text, in either letter case.
            String sql = "SELECT presentation._id, presentation.user_id, presentation.is_exported, presentation.from_date, presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date, presentation.short_description, presentation.description, presentation.color, presentation.text, presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id, presentation.session_id, presentation.is_in_library,presentation.type_id, presentationtypelist.name as type_name  " +
                    " FROM presentation "  +
                    "INNER JOIN presentationtypelist ON presentation.type_id = presentationtypelist._id " +
                    "WHERE type_name like '%oster%' AND " +
                    "(presentation._id IN (" + talkIds + ")) ORDER BY presentation.from_date,presentation.text ";
            // All values are already written into the SQL text, so no bind arguments are passed.
            c = database.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    Presentation obj = getDataFromCursor(c, context);
                    list.add(obj);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }
        return list;
    }
    
    
    /**
     * Complement of getPosterListInLibrary over the same library keys. It keeps library
     * presentations whose type name does not contain "oster", so every library presentation with a
     * type row falls in exactly one of the two lists.
     */
    public List<Presentation> getTalkListInLibrary() {
        Cursor c = null;
        ArrayList<Presentation> list = new ArrayList<Presentation>();
        try {
            prepareForQuery();
            SharedPreferences talkPreferences = context.getSharedPreferences("talk_is_in_library", Context.MODE_PRIVATE);
            boolean first = true;
            String talkIds = "";
            Map<String, ?> keys = talkPreferences.getAll();
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                if (!first) {
                    talkIds += ",";
                } else {
                    first = false;
                }
                talkIds += entry.getKey();
            }
            // Same query as the poster list apart from NOT LIKE in the type filter.
            String sql = "SELECT presentation._id, presentation.user_id, presentation.is_exported, presentation.from_date, presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date, presentation.short_description, presentation.description, presentation.color, presentation.text, presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id, presentation.session_id, presentation.is_in_library,presentation.type_id, presentationtypelist.name as type_name  " +
                    " FROM presentation "  +
                    "INNER JOIN presentationtypelist ON presentation.type_id = presentationtypelist._id " +
                    "WHERE type_name not like '%oster%' AND " +
                    "(presentation._id IN (" + talkIds + ")) ORDER BY presentation.from_date,presentation.text ";
            c = database.rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                do {
                    Presentation obj = getDataFromCursor(c, context);
                    list.add(obj);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }
        return list;
    }

    /**
     * Marks or unmarks a presentation as in the library by adding or removing its id as a key in
     * "talk_is_in_library". It returns false only if something throws.
     */
    public boolean setInLibrary(int id, boolean isInLibrary) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("talk_is_in_library", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String key = String.valueOf(id);
            // Removing first and then putting only when isInLibrary is true leaves the key present
            // exactly when the flag is true, whatever its earlier state. The stored value is an
            // empty string because readers only test for the key.
            editor.remove(key);
            if (isInLibrary) {
                editor.putString(key, "");
            }
            // commit writes synchronously, so a library list query run right after sees the
            // change.
            editor.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes every key from "talk_is_in_library", so both library lists become empty and every
     * mapped presentation reports not in library.
     */
    public boolean clearLibrary() {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("talk_is_in_library", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns presentations whose _id is in listId, in database order. A null or empty list skips
     * the query and returns an empty list.
     */
    public List<Presentation> getListByIdList(List<Integer> listId) {
        Cursor c = null;
        List<Presentation> presentationList = new ArrayList<Presentation>();
        try {

            prepareForQuery();
            String sql = "SELECT *  FROM presentation WHERE _id IN ( ";
            String condition = "";
            // Without this guard the list would be empty and the substring below would be taken on
            // an empty string.
            if (listId != null && listId.size() > 0) {
                for (Integer id : listId) {
                    condition += id + ",";
                }

                // Each id was followed by a comma, so the last character is dropped. For example,
                // [4, 9] builds "4,9," which becomes "4,9".
                condition = condition.substring(0,condition.length()-1);
                Log.v("Test==========",condition);
                sql += condition +")";
                c = database.rawQuery(sql, null);
                if (c != null && c.moveToFirst()) {
                    do {

                        Presentation presentation = getDataFromCursor(c, context);
                        presentationList.add(presentation);
                    } while (c.moveToNext());
                }
             }
        } catch (SQLiteException se) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(c);
        }
        return presentationList;
    }

    /**
     * Maps a row without preference lookups, so the favorite and library flags keep the
     * Presentation defaults.
     */
    public static Presentation getDataFromCursor(Cursor c) {
        return getDataFromCursor(c, null);
    }

    /**
     * Builds a Presentation from the cursor's current row by looking up each column by name, so it
     * works with any select list that contains these columns. Integer flags go through
     * Utility.int2Boolean and date strings through DateTimeUtility.parseDateTime.
     */
    public static Presentation getDataFromCursor(Cursor c, Context mContext) {
        Presentation presentation = new Presentation();
        // getColumnIndex returns -1 for a missing column, so each query feeding this method must
        // include every column read here except type_name.
        presentation.setId(c.getInt(c.getColumnIndex(ID)));
        presentation.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        presentation.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        presentation.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
        presentation.setToDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(TO_DATE))));
        presentation.setDefault(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_DEFAULT))));
        presentation.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CREATE_DATE))));
        presentation.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CHANGE_DATE))));
        presentation.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        presentation.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        presentation.setColor(c.getString(c.getColumnIndex(COLOR)));
        presentation.setText(c.getString(c.getColumnIndex(TEXT)));
        presentation.setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        presentation.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
        presentation.setRoomID(c.getInt(c.getColumnIndex(ROOM_ID)));
        presentation.setSessionID(c.getInt(c.getColumnIndex(SESSION_ID)));
        presentation.setTypeID(c.getInt(c.getColumnIndex(TYPE_ID)));
        // type_name is read through the CommonSQL getString helper rather than c.getString,
        // because SELECT * queries and getListByUser do not return that column.
        presentation.setTypeName(getString(c, TYPE_NAME));

        // Favorite and library state come from whether the id is a key in the two preference
        // files, not from the is_favorite and is_in_library columns. This only happens when a
        // context is given.
        if (mContext != null) {
	        SharedPreferences sharedPreferences = mContext.getSharedPreferences("talk_in_favorite", Context.MODE_PRIVATE);
	        presentation.setFavorite(sharedPreferences.contains(String.valueOf(presentation.getId())));
	        sharedPreferences = mContext.getSharedPreferences("talk_is_in_library", Context.MODE_PRIVATE);
	        presentation.setInLibrary(sharedPreferences.contains(String.valueOf(presentation.getId())));
        }
        return presentation;
    }

    /**
     * Search variant of getDataFromCursor for rows whose id is aliased as presentation_id. It sets
     * no type name and uses the instance's context, which is why it is not static.
     */
    public Presentation getDataFromCursorForSearch(Cursor c) {
        Presentation presentation = new Presentation();
        presentation.setId(c.getInt(c.getColumnIndex(ID_ALIAS)));
        presentation.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        presentation.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        presentation.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
        presentation.setToDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(TO_DATE))));
        presentation.setDefault(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_DEFAULT))));
        presentation.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CREATE_DATE))));
        presentation.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(CHANGE_DATE))));
        presentation.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        presentation.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        presentation.setColor(c.getString(c.getColumnIndex(COLOR)));
        presentation.setText(c.getString(c.getColumnIndex(TEXT)));
        presentation.setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        presentation.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
        presentation.setRoomID(c.getInt(c.getColumnIndex(ROOM_ID)));
        presentation.setSessionID(c.getInt(c.getColumnIndex(SESSION_ID)));
        presentation.setTypeID(c.getInt(c.getColumnIndex(TYPE_ID)));

        // Same preference-based flags as the static mapper, read through the inherited context
        // field.
        if (context != null) {
	        SharedPreferences sharedPreferences = context.getSharedPreferences("talk_in_favorite", Context.MODE_PRIVATE);
	        presentation.setFavorite(sharedPreferences.contains(String.valueOf(presentation.getId())));
	        sharedPreferences = context.getSharedPreferences("talk_is_in_library", Context.MODE_PRIVATE);
	        presentation.setInLibrary(sharedPreferences.contains(String.valueOf(presentation.getId())));
        }
        return presentation;
    }

    /**
     * Returns presentations whose title contains searchKeyword, wrapped for search results and
     * ordered by start time. The list is empty on no match or on an SQLiteException.
     */
    public List<SearchablePresentation> getSearchItem(String searchKeyword) {
        Cursor c = null;
        List<SearchablePresentation> searchList = new ArrayList<SearchablePresentation>();


        try {
            prepareForQuery();
            // _id is aliased to presentation_id to match getDataFromCursorForSearch. The %
            // wrapping makes this a substring match, so an empty keyword matches every row with
            // non-null text.
            c = database.rawQuery("SELECT presentation._id as presentation_id, presentation.user_id, presentation.is_exported, presentation.from_date, presentation.to_date, presentation.is_default, presentation.created_date, presentation.change_date, presentation.short_description, presentation.description, presentation.color, presentation.text, presentation.is_favorite, presentation.is_auto_mark, presentation.day, presentation.room_id, presentation.session_id, presentation.is_in_library, presentation.type_id FROM presentation WHERE text LIKE ? ORDER BY from_date", new String[]{"%" + searchKeyword + "%"});

            if (c != null && c.moveToFirst()) {

                do {
                    SearchablePresentation searchablePresentation = new SearchablePresentation(getDataFromCursorForSearch(c));

                    searchList.add(searchablePresentation);
                } while (c.moveToNext());


            }
        } catch (SQLiteException se) {
            se.printStackTrace();
        } finally {
            DBUtility.closeCursor(c);
        }
        return searchList;
    }

    /**
     * Removes every favorite key, so from then on the mappers report no presentation as favorite.
     * Unlike clearLibrary it catches nothing and returns nothing.
     */
    public void clearFavorites() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("talk_in_favorite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }
	
}
