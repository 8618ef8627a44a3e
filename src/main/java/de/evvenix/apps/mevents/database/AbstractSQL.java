/*
 * Reads and deletes rows of the abstract table through the database handle inherited from
 * CommonSQL. It also keeps two sets of abstract ids, favorites and in-library, in private shared
 * preferences files, with each id stored as a string key. Every query method calls prepareForQuery
 * before touching the database. Each row is then mapped with getDataFromCursor, which replaces the
 * favorite and in-library flags with those preference sets when it is given a context.
 * getListInLibary turns the in-library key set into an IN list, so setInLibrary and clearLibrary
 * decide what it returns. Read methods catch database errors and return an empty list, null or
 * zero instead of throwing.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Abstract;
import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.Utility;
import de.evvenix.apps.mevents.viewmodel.SearchableAbstract;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AbstractSQL extends CommonSQL {

    /**
     * Column names of the abstract table. getDataFromCursor looks each one up by name, so every
     * cursor it maps must include all of them.
     */
    private static final String TABLE = "abstract";
    private static final String ID = "_id";
    private static final String USER_ID = "user_id";
    private static final String FROM_DATE = "from_date";
    private static final String TO_DATE = "to_date";
    private static final String CREATE_DATE = "created_date";
    private static final String CHANGE_DATE = "change_date";
    private static final String SHORT_DESCRIPTION = "short_description";
    private static final String DESCRIPTION = "description";
    private static final String COLOR = "color";
    private static final String TEXT = "text";
    private static final String IS_FAVORITE = "is_favorite";
    private static final String IS_AUTO_MARK = "is_auto_mark";
    private static final String IS_DEFAULT = "is_default";
    private static final String IS_EXPORTED = "is_exported";
    private static final String DAY = "day";
    private static final String PRESENTATION_ID = "presentation_id";
    private static final String IS_IN_LIBRARY = "is_in_library";
    private static final String FILE_NAME = "file_name";

    /**
     * The context is kept by CommonSQL and is what the methods here use to open the favorite and
     * in-library preference files.
     */
    public AbstractSQL(Context context) {
        super(context);
    }

    // The returned cursor stays open; the caller is responsible for closing it.
    public Cursor getCursorList() {
        // Rows are ordered by _id, and null is returned when prepareForQuery or the query throws.
        Cursor c = null;

        try {
            prepareForQuery();
            c = database.query(TABLE, null, null, null, null, null, ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Every row is mapped with the context, so favorite and in-library come from the preference
     * files, not the stored columns. If reading fails part way, the rows read so far are returned
     * and the cursor is still closed.
     */
    public List<Abstract> getList() {
        Cursor c = null;
        List<Abstract> list = new ArrayList<>();
        try {
            prepareForQuery();
            c = database.query(TABLE, null, null, null, null, null, ID);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Abstract obj = getDataFromCursor(c, context);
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

    /**
     * Returns the abstracts whose ids are keys in the in-library preferences file. There is no
     * ORDER BY, so the order is whatever SQLite yields.
     */
    public List<Abstract> getListInLibary() {
        Cursor c = null;
        List<Abstract> list = new ArrayList<>();
        try {
            prepareForQuery();
            // The ids are the keys of the in-library file joined
            // by commas, so keys "3" and "7" give "IN (3,7)". With no keys the list is "IN ()",
            // which SQLite accepts and which matches no rows.
            SharedPreferences talkPreferences = context.getSharedPreferences("abstract_is_in_library", Context.MODE_PRIVATE);
            boolean first = true;
            String Ids = "";
            Map<String, ?> keys = talkPreferences.getAll();

            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                if (!first) {
                    Ids += ",";
                } else {
                    first = false;
                }
                Ids += entry.getKey();
            }
            String sql = "SELECT * FROM " + TABLE + " WHERE " + TABLE + "." + ID + " IN (" + Ids + ")";
            c = database.rawQuery(sql, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        Abstract obj = getDataFromCursor(c, context);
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

    /**
     * The id is inlined as a number rather than bound. The result is null when no row matches or a
     * SQLiteException occurs; other exception types reach the caller.
     */
    public Abstract getByID(long id) {
        Cursor c = null;
        Abstract abstractInfo = null;

        try {
            prepareForQuery();
            c = database.rawQuery("SELECT *  FROM " + TABLE + " WHERE " + ID + " = " + id, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    abstractInfo = getDataFromCursor(c, context);
                }
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(c);
        }
        return abstractInfo;

    }

    /**
     * Only the first matching row is mapped, so if several abstracts share a presentation id, the
     * one SQLite yields first wins; null means none matched.
     */
    public Abstract getByPresentationID(int presentationID) {
        Cursor c = null;
        Abstract abstractInfo = null;

        try {
            prepareForQuery();
            c = database.rawQuery("SELECT *  FROM " + TABLE + " WHERE " + PRESENTATION_ID + " = ?", new String[]{String.valueOf(presentationID)});

            if (c != null) {
                if (c.moveToFirst()) {
                    abstractInfo = getDataFromCursor(c, context);
                }
            }
        } catch (SQLiteException e) {
            Log.e(getClass().getSimpleName(), "Could not read the database");
        } finally {
            DBUtility.closeCursor(c);
        }
        return abstractInfo;

    }

    /**
     * Counts abstracts whose text equals name exactly. Any exception yields 0, so a failed read
     * looks the same as no match.
     */
    public int getCountByName(String name) {
        int ret = 0;
        Cursor c = null;
        try {
            prepareForQuery();
            c = database.rawQuery("select count(*) from abstract where text=?", new String[]{name});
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
     * Leaves the row with this id out of the count, so 0 means no other abstract has this text.
     * For example, with two rows named "A" with ids 3 and 5, passing "A" and 3 gives 1.
     */
    public int getCountByName(String name, long id) {
        int ret = 0;
        Cursor c = null;
        try {
            prepareForQuery();
            c = database.rawQuery("select count(*) from abstract where text=? and _id!=?",
                    new String[]{name, String.valueOf(id)});
            c.moveToFirst();
            ret = c.getInt(0);
        } catch (Exception e) {
        } finally {
            DBUtility.closeCursor(c);
        }
        return ret;
    }

    /**
     * Deleting an id that does not exist removes nothing, and errors are swallowed, so the caller
     * gets no signal of either case.
     */
    public void deleteByID(long id) {
        try {
            prepareForQuery();
            String[] ids = {Long.toString(id)};
            database.delete(TABLE, ID + "=?", ids);
        } catch (Exception e) {

        }
    }

    // Pass a context to read the favorite and in-library statuses from the shared preferences.
    public static Abstract getDataFromCursor(Cursor c) {
        return getDataFromCursor(c, null);
    }

    /**
     * Column indexes are looked up by name on each call, so the cursor's column order does not
     * matter, but it must contain every column named above.
     */
    public static Abstract getDataFromCursor(Cursor c, Context mContext) {
        Abstract abstractObject = new Abstract();
        abstractObject.setId(c.getInt(c.getColumnIndex(ID)));
        abstractObject.setUserId(c.getInt(c.getColumnIndex(USER_ID)));
        abstractObject.setExported(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_EXPORTED))));
        abstractObject.setFromDate(DateTimeUtility.parseDateTime(c.getString(c
                .getColumnIndex(FROM_DATE))));
        abstractObject.setToDate(DateTimeUtility.parseDateTime(c.getString(c
                .getColumnIndex(TO_DATE))));
        abstractObject.setDefault(Utility.int2Boolean(c
                .getInt(c.getColumnIndex(IS_DEFAULT))));
        abstractObject.setCreatedDate(DateTimeUtility.parseDateTime(c.getString(c
                .getColumnIndex(CREATE_DATE))));
        abstractObject.setChangeDate(DateTimeUtility.parseDateTime(c.getString(c
                .getColumnIndex(CHANGE_DATE))));
        abstractObject.setShortDescription(c.getString(c.getColumnIndex(SHORT_DESCRIPTION)));
        abstractObject.setDescription(c.getString(c.getColumnIndex(DESCRIPTION)));
        abstractObject.setColor(c.getString(c.getColumnIndex(COLOR)));
        abstractObject.setText(c.getString(c.getColumnIndex(TEXT)));
        abstractObject
                .setFavorite(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_FAVORITE))));
        abstractObject
                .setAutoMark(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_AUTO_MARK))));
        abstractObject.setDay(DateTimeUtility.parseDateTime(c.getString(c
                .getColumnIndex(DAY))));
        abstractObject.setPresentationID(c.getInt(c.getColumnIndex(PRESENTATION_ID)));
        abstractObject
                .setInLibrary(Utility.int2Boolean(c.getInt(c.getColumnIndex(IS_IN_LIBRARY))));
        abstractObject.setFileName(c.getString(c
                .getColumnIndex(FILE_NAME)));

        // With a context, the stored favorite and in-library values are overwritten. Each flag
        // becomes true exactly when the id as a string, such as "42", is a key in its preference
        // file.
        if (mContext != null) {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("abstract_in_favorite", Context.MODE_PRIVATE);
            abstractObject.setFavorite(sharedPreferences.contains(String.valueOf(abstractObject.getId())));

            sharedPreferences = mContext.getSharedPreferences("abstract_is_in_library", Context.MODE_PRIVATE);
            abstractObject.setInLibrary(sharedPreferences.contains(String.valueOf(abstractObject.getId())));
        }

        return abstractObject;
    }

    /**
     * The key is removed first and re-added only when isInLibrary is true, so repeated calls leave
     * the same state. Only the key's presence is read anywhere, and the empty value is never used.
     */
    public boolean setInLibrary(int id, boolean isInLibrary) {
        boolean result = false;

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("abstract_is_in_library", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String key = String.valueOf(id);

            editor.remove(key);
            if (isInLibrary) {
                editor.putString(key, "");
            }

            // commit writes synchronously, but its boolean result is ignored, so true means only
            // that no exception was thrown.
            editor.commit();
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * After this, getListInLibary finds no keys and returns an empty list, and context-aware
     * mapping reports every abstract as not in the library.
     */
    public boolean clearLibrary() {
        boolean result = false;

        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("abstract_is_in_library", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.clear();
            editor.commit();
            result = true;
        } catch (Exception ex) {

        }
        return result;
    }

    public List<SearchableAbstract> search(String searchKeyword) {
        Cursor c = null;
        List<SearchableAbstract> searchList = new ArrayList<>();

        try {
            prepareForQuery();

            // Matches text containing the keyword anywhere, ordered by from_date and then text.
            // SQLite's LIKE ignores case for ASCII letters by default, and any % or _ in the
            // keyword acts as a wildcard.
            String dbQuery = "SELECT * FROM " +
                    TABLE +
                    " WHERE " + TABLE + "." + TEXT + " LIKE ?"
                    + " ORDER BY " + TABLE + "." + FROM_DATE + ", " + TABLE + "." + TEXT;

            c = database.rawQuery(dbQuery, new String[]{"%" + searchKeyword + "%"});

            if (c != null && c.moveToFirst()) {
                do {
                    // Rows are mapped without a context, so favorite and in-library here reflect
                    // the table columns, not the preference files.
                    SearchableAbstract searchableAbstract = new SearchableAbstract(getDataFromCursor(c));
                    searchList.add(searchableAbstract);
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
     * Unlike setInLibrary and clearLibrary, this neither catches exceptions nor reports a result.
     */
    public void clearFavorites() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("abstract_in_favorite", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.clear();
        editor.commit();
    }
}
