/*
 * Loads the title lookup table into Title objects, mapping every row through getDataFromCursor
 * after prepareForQuery.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.Cursor;

import de.evvenix.apps.mevents.model.Title;

import java.util.ArrayList;
import java.util.List;

public class TitleSQL  extends CommonSQL {
	// Data table name
	public static final String TABLE = "title";

	// Table column names
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String ANREDE = "anrede";
	public static final String DESCRIPTION = "description";


	public TitleSQL(Context pContext) {
		super(pContext);
	}



	/**
	 * Returns every title ordered by _id. On an exception, the titles read so far are returned,
	 * possibly an empty list.
	 */
	public List<Title> getList() {
		Cursor c = null;
		List<Title> list = new ArrayList<Title>();
		try {
			prepareForQuery();
			c = database.query(TABLE, null, null, null, null, null, ID);
			if ((c != null) && (c.moveToFirst())) {
				do {
					Title obj = getDataFromCursor(c);
					list.add(obj);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}

	/**
	 * Needs a cursor on a row with _id, name, anrede and description columns, as the full-table
	 * query in getList supplies.
	 */
	public static Title getDataFromCursor(Cursor pC) {
		Title obj = new Title();
		obj.setId(pC.getInt(pC.getColumnIndex(ID)));
		obj.setName(pC.getString(pC.getColumnIndex(NAME)));
		obj.setAnrede(pC.getString(pC.getColumnIndex(ANREDE)));
		obj.setDescription(pC.getString(pC.getColumnIndex(DESCRIPTION)));
		return obj;
	}
}
