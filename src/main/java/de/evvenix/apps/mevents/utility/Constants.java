/*
 * Shared constants for data and import file names, directories, date patterns, preference keys and
 * floor plans. It also holds a map from floor number to HTML file, filled once when the class
 * loads.
 */
package de.evvenix.apps.mevents.utility;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class Constants {

	public static final String BUILT_IN_DATA_FILE = "mevents.db";

	public static final String MY_PROFILE_IN_DATA_FILE = "myprofile";

	public static final String BUNDLE_DIRECTORY = "bundle";

	public static final String MY_ACCOUNT_DIRECTORY = "mydata";

	public static final String MY_ABSTRACT_DIRECTORY = "abstracts";
	/**
	 * Uses dots between every part: day.month.year.hour.minute, unlike the other patterns below.
	 */
	public static final String NEWS_DATETIME_FORMAT = "dd.MM.yyyy.HH.mm";

	public static final long INVALID_ID = -1L;

	public static final String DATA_IMPORT_ZIP_FILE = "mevents_import.zip";
	public static final String DATA_IMPORT_NEW_ZIP_FILE = "importnewCache.zip";

	public static final String IMPORT_DIRECTORY = "import";

	/**
	 * A fixed zone for conference times, independent of the device's own zone.
	 * TimeZone.getTimeZone falls back to GMT for an ID it does not know.
	 */
	public static final TimeZone CONFERENCE_TIME_ZONE = TimeZone
			.getTimeZone("Europe/Paris");

	/**
	 * The three date-time patterns differ in layout. DATETIME_FORMAT is year-first with dashes,
	 * DISPLAY_DATETIME_FORMAT is day-first with dots, and DATETIME_DISPLAY_FORMAT is day-first
	 * with slashes. A string written with one cannot be parsed with another.
	 */
	public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static final String DISPLAY_DATETIME_FORMAT = "dd.MM.yyyy HH:mm:ss";

	public static final String DATETIME_DISPLAY_FORMAT = "dd/MM/yyyy HH:mm:ss";

	public static final String DatabaseName = "mevents.sqlite";

	public static final String APP_VERSION_1 = "1.1";
	public static final String APP_VERSION_2 = "1.2";

	public static final String PUSH_PROJECT_NAME = "EASD_2013";

	public static final String PREFS_PROFILE = "profile";

	public static final String WIFI_SSID = "Example net °°°";

	public static final String TYPE_NAME_POSTER = "Poster";
	public static final String TYPE_NAME_TALKS = "Talks";
	public static final String GENDER_MALE = "Male";
	public static final String GENDER_FEMALE = "Female";

	public static final String PREF_ABSTRACT_IS_IN_LIBRARY = "abstract_is_in_library";
	public static final String PREF_TALK_IS_IN_LIBRARY = "talk_is_in_library";

	public static final String PREF_ABSTRACT_IS_FAVORITE = "abstract_in_favorite";
	public static final String PREF_TALK_IS_FAVORITE = "talk_in_favorite";
	public static final String PREF_EXHIBITOR_IS_FAVORITE = "exihibitor_in_favorite";
	public static final String PREF_PERSON_IS_FAVORITE = "person_in_favorite";
	public static final String PREF_SESSION_IS_FAVORITE = "session_in_favorite";
	public static final String PREF_PERSON_IS_IN_LIBRARY = "person_is_in_library";
	public static final String PREF_SESSION_IS_IN_LIBRARY = "session_is_in_library";

	/**
	 * Maps a floor number string to its plan's HTML file. Only floors 0, 1, 2 and 4 get entries,
	 * so get with FLOOR_5 returns null.
	 */
	public static final Map<String, String> floorPlanMap = new HashMap<String, String>();

	static {
		initFloorPlanMap();
	}

	private static void initFloorPlanMap() {
		floorPlanMap.put(Constants.Floors.FLOOR_1, "floor1.html");
		floorPlanMap.put(Constants.Floors.FLOOR_2, "floor2.html");
		floorPlanMap.put(Constants.Floors.FLOOR_0, "floor0.html");
		floorPlanMap.put(Constants.Floors.FLOOR_4, "floor4.html");

	}

	public interface Floors {
		/**
		 * FLOOR_ID is a key name, not a floor number, and has no entry in floorPlanMap.
		 */
		public static final String FLOOR_ID = "floor_id";
		public static final String FLOOR_1 = "1";
		public static final String FLOOR_2 = "2";
		public static final String FLOOR_4 = "4";
		public static final String FLOOR_0 = "0";
		public static final String FLOOR_5 = "5";
	}

}
