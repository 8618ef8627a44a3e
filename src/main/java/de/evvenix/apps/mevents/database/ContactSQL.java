/*
 * Loads the contact record of one exhibitor from the contact table and copies its columns, by
 * name, into a Contact.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import de.evvenix.apps.mevents.model.Contact;

public class ContactSQL extends CommonSQL {

	public static final String TABLE = "contact";

	public ContactSQL(Context context) {
		super(context);
	}

	/**
	 * The contact of one exhibitor (its service id), or null when it has none.
	 */
	public Contact getByExhibitorID(String exhibitorId) {
		Contact contact = null;
		Cursor c = null;
		try {
			prepareForQuery();
			// SELECT * returns every column, so each field is fetched by name rather than by
			// position.
			c = database.rawQuery("SELECT * FROM " + TABLE + " WHERE exhibitor_id = ?", new String[] { exhibitorId });
			// Only the first row is read; any further rows for the same exhibitor are ignored.
			if (c != null && c.moveToFirst()) {
				contact = new Contact();
				// _id is read without the null fallback, so the table must have that column. The
				// other columns go through getString, which gives null for a column the result
				// lacks.
				contact.setId(c.getInt(c.getColumnIndex("_id")));
				contact.setExhibitorID(getString(c, "exhibitor_id"));
				contact.setSurname(getString(c, "surname"));
				contact.setFirstname(getString(c, "firstname"));
				contact.setGender(getString(c, "gender"));
				contact.setTitle(getString(c, "title"));
				contact.setInitials(getString(c, "initials"));
				contact.setPhone1(getString(c, "phone1"));
				contact.setPhone2(getString(c, "phone2"));
				contact.setPhone3(getString(c, "phone3"));
				contact.setMobile(getString(c, "mobile"));
				contact.setFax(getString(c, "fax"));
				contact.setHomePage(getString(c, "www"));
				contact.setBirthday(getString(c, "birthday"));
				contact.setInstitute(getString(c, "institute"));
				contact.setDepartment(getString(c, "department"));
				contact.setClinic(getString(c, "clinic"));
				contact.setEfn(getString(c, "efn"));
				contact.setStreet(getString(c, "street"));
				contact.setZipCode(getString(c, "zipcode"));
				contact.setCity(getString(c, "city"));
				contact.setAreaCode(getString(c, "areacode"));
				contact.setCountry(getString(c, "country"));
			}
		} catch (SQLiteException e) {
			// A read error leads to a null result, the same as for an exhibitor without a contact.
			Log.e(getClass().getSimpleName(), "Could not read the database");
		} finally {
			DBUtility.closeCursor(c);
		}
		return contact;
	}
}
