/*
 * Keeps the user's personal profile in a private shared-preferences file named "profile" rather
 * than in a table. insertToPref writes the fields under the column-name keys, getProfileFromPref
 * reads them back and adds country and title names from the database, and removeProfileFromPref
 * wipes the file. getDataFromCursor builds the same model from a joined cursor row instead.
 */
package de.evvenix.apps.mevents.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import de.evvenix.apps.mevents.model.PersonalProfile;
import de.evvenix.apps.mevents.utility.Utility;

public class ProfileSQL  extends CommonSQL {
	// Table name
	public static final String TABLE = "profile";

	// Table column names
	public static final String ID = "_id";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String STREET = "street";
	public static final String ZIPCODE = "zipcode";
	public static final String CITY = "city";
	public static final String TITLE_ID = "title_id";
	public static final String COUNTRY_ID = "country_id";
	public static final String GENDER_ID = "gender_id";
	public static final String BARCODE_URL = "barcode_url";
	public static final String COMMUNITY_USER_ID = "community_user_id";

	public ProfileSQL(Context pContext) {
		super(pContext);
	}

	/**
	 * Missing keys fall back to "" or 0, so the result is null only if opening the preferences
	 * fails. A later lookup error still returns the partly filled profile.
	 */
	public PersonalProfile getProfileFromPref() {
		PersonalProfile profile = null;
		Cursor c = null;
		try {
			// read the profile from the shared preferences, then look up country and title names
			SharedPreferences settings = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
			profile = new PersonalProfile();
			profile.setFirstname(settings.getString(FIRST_NAME, ""));
			profile.setSurname(settings.getString(LAST_NAME, ""));
			profile.setCity(settings.getString(CITY, ""));
			profile.setStreet(settings.getString(STREET, ""));
			profile.setZipCode(settings.getString(ZIPCODE, ""));
			profile.setCommunityUserId(settings.getString(COMMUNITY_USER_ID, ""));
			profile.setTitleId(settings.getInt(TITLE_ID, 0));
			profile.setCountryId(settings.getInt(COUNTRY_ID, 0));
			// Gender is stored as an int and turned back into a boolean, the inverse of
			// boolean2Int in insertToPref.
			profile.setGender(Utility.int2Boolean(settings.getInt(GENDER_ID, 0)));
			profile.setBarcodeUrl(settings.getString(BARCODE_URL, ""));
			// With the default id 0, the name lookups below only find a row if the table holds an
			// _id of 0; otherwise the name setters are never called.
			prepareForQuery();
			c = database.rawQuery("SELECT name FROM country WHERE _id=? ", new String[] { String.valueOf(profile.getCountryId()) });
			if ((c != null) && (c.moveToFirst())) {
				profile.setCountryName(c.getString(0));
			}
			// The first cursor is closed here because c is reassigned next; the finally block only
			// closes the second one.
			DBUtility.closeCursor(c);
			c = database.rawQuery("SELECT name FROM title WHERE _id=? ", new String[] { String.valueOf(profile.getTitleId()) });
			if ((c != null) && (c.moveToFirst())) {
				profile.setTitleName(c.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}   finally {
			DBUtility.closeCursor(c);
		}
		return profile;
	}

	/**
	 * Country and title names are not stored, since getProfileFromPref rebuilds them from the ids.
	 * commit writes synchronously, and any exception is caught and ignored, so callers get no sign
	 * of a failed save.
	 */
	public void insertToPref(PersonalProfile pProfil) {
		try {
			SharedPreferences settings = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(FIRST_NAME, pProfil.getFirstname());
			editor.putString(LAST_NAME, pProfil.getSurname());
			editor.putInt(TITLE_ID, pProfil.getTitleId());
			editor.putInt(COUNTRY_ID, pProfil.getCountryId());
			editor.putString(STREET, pProfil.getStreet());
			editor.putString(ZIPCODE, pProfil.getZipCode());
			editor.putString(CITY, pProfil.getCity());
			editor.putInt(GENDER_ID, Utility.boolean2Int(pProfil.getGender()));
			editor.putString(BARCODE_URL, pProfil.getBarcodeUrl());
			editor.putString(COMMUNITY_USER_ID, pProfil.getCommunityUserId());
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Expects a cursor already on a row that carries, besides the profile columns, the aliased
	 * columns country_name and title_name, so the query must join or alias them in.
	 */
	public PersonalProfile getDataFromCursor(Cursor pC) {
		PersonalProfile profil = new PersonalProfile();
		profil.setFirstname(pC.getString(pC.getColumnIndex(FIRST_NAME)));
		profil.setSurname(pC.getString(pC.getColumnIndex(LAST_NAME)));
		profil.setCity(pC.getString(pC.getColumnIndex(CITY)));
		profil.setStreet(pC.getString(pC.getColumnIndex(STREET)));
		profil.setZipCode(pC.getString(pC.getColumnIndex(ZIPCODE)));
		profil.setTitleId(pC.getInt(pC.getColumnIndex(TITLE_ID)));
		profil.setCountryId(pC.getInt(pC.getColumnIndex(COUNTRY_ID)));
		profil.setGender(Utility.int2Boolean(pC.getInt(pC.getColumnIndex(GENDER_ID))));
		profil.setBarcodeUrl(pC.getString(pC.getColumnIndex(BARCODE_URL)));
		profil.setCountryName(pC.getString(pC.getColumnIndex("country_name")));
		profil.setTitleName(pC.getString(pC.getColumnIndex("title_name")));
		profil.setCommunityUserId(pC.getString(pC.getColumnIndex(COMMUNITY_USER_ID)));
		return profil;
	}

	/**
	 * Removes every key in the "profile" file, so a later getProfileFromPref returns the
	 * empty-string and zero defaults.
	 */
	public void removeProfileFromPref() {
		SharedPreferences settings = context.getSharedPreferences("profile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}
}
