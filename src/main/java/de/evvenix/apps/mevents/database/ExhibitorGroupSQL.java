/*
 * Builds an ExhibitorGroup from the cursor's current row, reading _id and name by column name, so
 * the query must select both.
 */
package de.evvenix.apps.mevents.database;

import android.database.Cursor;

import de.evvenix.apps.mevents.model.ExhibitorGroup;

public class ExhibitorGroupSQL {

	public static ExhibitorGroup getDataFromCursor(Cursor c) {
		ExhibitorGroup exhibitorGroup = new ExhibitorGroup();
		exhibitorGroup.setId(c.getInt(c.getColumnIndex("_id")));
		exhibitorGroup.setName(c.getString(c.getColumnIndex("name")));
		return exhibitorGroup;
	}
}
