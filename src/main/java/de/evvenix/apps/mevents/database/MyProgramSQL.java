/*
 * Builds the user's program list: favorite session and talk ids, kept as keys in two
 * SharedPreferences files, are merged with rows marked is_auto_mark. removeFromLibrary deletes an
 * id from both files. getAllMyProgramItem turns the keys into comma lists, queries both tables in
 * a single UNION, and maps each row through getMyProgramFromCursor.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.MyProgramItem;
import de.evvenix.apps.mevents.utility.DateTimeUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyProgramSQL extends CommonSQL{


	public static final String TYPE = "type";

	public static final String ID = "_id";
	public static final String FROM_DATE = "from_date";
	public static final String TEXT = "text";
	public static final String DAY="day";
	
	public MyProgramSQL(Context context) {
		super(context);
	}

	public void removeFromLibrary(int id) {
		try {
			
			// The id's key is removed from both files, because the id alone does not tell a
			// session from a talk. commit writes synchronously.
			SharedPreferences session=context.getSharedPreferences("session_in_favorite", Context.MODE_PRIVATE);
			SharedPreferences talk=context.getSharedPreferences("talk_in_favorite", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor_t=talk.edit();
			SharedPreferences.Editor editor=session.edit();
			String key=String.valueOf(id);
			editor.remove(key);
			editor_t.remove(key);
			editor.commit();
			editor_t.commit();
		}catch (Exception e) {			
			 
		}
	}
	
	/*
	 * This will get the favorite sessions and talks plus the auto-marked ones
	 */
	public List<MyProgramItem> getAllMyProgramItem() {
		Cursor c = null;
		List<MyProgramItem> list = new ArrayList<MyProgramItem>();
		try {			
			String s_ids="";
			String t_ids="";
			
			SharedPreferences session=context.getSharedPreferences("session_in_favorite", Context.MODE_PRIVATE);
			SharedPreferences talk=context.getSharedPreferences("talk_in_favorite", Context.MODE_PRIVATE);
			
			// the preference keys are the ids of the favorite items
			Map<String, ?> allEntries = session.getAll();
			// is_first puts a comma before every key except the first, so keys 3 and 8 give "3,8".
			boolean is_first=true;
			for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
			    if(!is_first)
			    {
			    	s_ids+=",";
			    }
			    else
			    {
			    	is_first=false;
			    }
			    s_ids+=entry.getKey();			     
			}
			
			is_first=true;
			allEntries = talk.getAll();
			for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
			    if(!is_first)
			    {
			    	t_ids+=",";
			    }
			    else
			    {
			    	is_first=false;
			    }
			    t_ids+=entry.getKey();			     
			}
			
			prepareForQuery();
			
			// With no favorites the list reads "IN ()", which SQLite accepts as matching nothing,
			// so only auto-marked rows are returned. UNION also drops duplicate rows. The literal
			// type column records which table each row came from.
			String query="SELECT * FROM \t\t(SELECT _id, text, day, from_date, 'program' as type \t\t FROM session \t\t WHERE _id IN ("
					+ s_ids
					+ ") OR is_auto_mark=1\t\t\t\t\t\t\t\t\t\t\t   \t\tUNION\t\t\t\t\t\t\t\t\t   \t\t\t\t\t\t\t\t\t\t\t       \t\t SELECT _id, text, day, from_date, 'presentation' as type \t\t FROM presentation \t\t WHERE _id IN ("
					+ t_ids + " ) OR is_auto_mark=1) as program  ORDER BY day, from_date, text";
							
			c = database.rawQuery(query, null);
			
			if (c != null && c.moveToFirst()) {
				do {					
					list.add(getMyProgramFromCursor(c));
				} while (c.moveToNext());
			}
		} catch (SQLiteException e) {
			Log.e(getClass().getSimpleName(), "Could not read the database");
		}finally {
			DBUtility.closeCursor(c);
		}
		return list;
	}
	
	/*
	 * This is how you get the values from a cursor
	 */
	public static MyProgramItem getMyProgramFromCursor(Cursor c) {
		MyProgramItem myProgramItem = new MyProgramItem();
		myProgramItem.setId(c.getInt(c.getColumnIndex(ID)));		
		// Here from_date and day are parsed as date-time strings, unlike the tick integers that
		// ImportSessionSql reads.
		myProgramItem.setFromDate(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(FROM_DATE))));
		myProgramItem.setText(c.getString(c.getColumnIndex(TEXT)));	
		myProgramItem.setDay(DateTimeUtility.parseDateTime(c.getString(c.getColumnIndex(DAY))));
		myProgramItem.setType(c.getString(c.getColumnIndex(TYPE)));				
		return myProgramItem;
	}
}
