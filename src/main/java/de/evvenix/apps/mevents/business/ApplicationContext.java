/*
 * Keeps app-wide settings and status flags in one shared instance backed by Android
 * SharedPreferences, stored in a private preferences file. initialize must run first: it opens the
 * preferences, registers a logon listener that mirrors login and logout into the UserLoggedIn
 * flag, and stores the fixed event id. After that, each accessor reads its key with a fixed
 * default, and each setter writes one key and commits it before returning. Before initialize,
 * every accessor throws, except isUserLoggedIn, which returns false.
 */
package de.evvenix.apps.mevents.business;

import android.content.Context;
import android.content.SharedPreferences;

import de.evvenix.apps.mevents.utility.DateTimeUtility;
import de.evvenix.apps.mevents.utility.listener.LogonListener;
import de.evvenix.apps.mevents.utility.listener.LogonListenerManager;

import java.util.Date;

public class ApplicationContext {
	private static final String APP_NAME = "mevent";
	/**
	 * Written by initEventID on each initialize call, so it replaces whatever event id was stored
	 * before.
	 */
	private static final int EVENT_ID = 344;
	/**
	 * Created eagerly when the class loads; getInstance returns this field and does not create a
	 * new object.
	 */
	private static ApplicationContext soleInstance = new ApplicationContext();
	/**
	 * Set once the preferences are opened; later initialize calls keep the first SharedPreferences
	 * object, and assertInitialized tests this flag.
	 */
	private boolean sharedPreferenceInitialized = false;
	
	// logon listener
	private LogonListener applicationContextLogonListener = new LogonListener() {
		@Override
		public void onLoggedIn() {
			// Writes through the shared instance, so a login event arriving before initialize
			// would throw from setUserLoggedIn.
			ApplicationContext.getInstance().setUserLoggedIn(true);
		}

		@Override
		public void onLoggedOut() {
			ApplicationContext.getInstance().setUserLoggedIn(false);
		}
	};

	public static ApplicationContext getInstance() {
		return soleInstance;
	}
	private SharedPreferences sharedPreferences; // to get access to the information

	/**
	 * The order matters: the preferences must be open before initEventID, because setEventID calls
	 * assertInitialized. Each call also calls addLoggonListener again and rewrites the event id.
	 */
	public void initialize(Context context) {
		initSharedPreference(context);
		initLogonListener();
		initEventID();
	}

	private void initSharedPreference(Context context) {
		if (!sharedPreferenceInitialized) {
			// The preferences file is named by APP_NAME and opened in private mode.
			sharedPreferences = context.getSharedPreferences(
			
				  APP_NAME, 
				  Context.MODE_PRIVATE);
			sharedPreferenceInitialized = true;
		}
	}
	private void initLogonListener() {
		LogonListenerManager.getInstance().addLoggonListener(applicationContextLogonListener);
	}
	

	private void initEventID(){
		setEventID(EVENT_ID);
	}

	/**
	 * Precondition for all accessors below; it throws an unchecked RuntimeException until
	 * initialize has opened the preferences.
	 */
	public void assertInitialized(){
		if (!sharedPreferenceInitialized) {
			throw new RuntimeException("Application Context is not initialized yet.");
		}
				
	}
	
	// AcceptedDisclaimerOnLaunch; bool; default=false
	public boolean isAcceptedDisclaimerOnLaunch() {
		assertInitialized();
		return sharedPreferences.getBoolean(Keys.AcceptedDisclaimerOnLaunch, false);
	}

	public void setAcceptedDisclaimerOnLaunch(boolean isAccepted) {
		assertInitialized();
		// Each setter opens its own editor and calls commit, which writes to storage synchronously
		// before the method returns.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Keys.AcceptedDisclaimerOnLaunch, isAccepted);
		editor.commit();
	}
	
	// AcceptedDisclaimerOnComment; bool; default=false
	public boolean isAcceptedDisclaimerOnComment() {
		assertInitialized();
		return sharedPreferences.getBoolean(Keys.AcceptedDisclaimerOnComment, false);
	}

	public void setAcceptedDisclaimerOnComment(boolean isAccepted) {
		assertInitialized();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Keys.AcceptedDisclaimerOnComment, isAccepted);
		editor.commit();
	}

	// EventID; int; default=0
	public int getEventID() {
		assertInitialized();
		// Returns 0 only if nothing has been stored; after initialize this is EVENT_ID unless
		// setEventID changed it.
		return sharedPreferences.getInt(Keys.EventID, 0);
	}

	public void setEventID(int eventID) {
		assertInitialized();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(Keys.EventID, eventID);
		editor.commit();
	}

	// ApplicationToken; string; default=""
	public String getApplicationToken() {
		assertInitialized();
		return sharedPreferences.getString(Keys.ApplicationToken, "");
	}

	public void setApplicationToken(String token) {
		assertInitialized();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Keys.ApplicationToken, token);
		editor.commit();
	}

	// UserLoggedIn; bool; default=false
	public boolean isUserLoggedIn() {
		// Unlike the other accessors, a missing initialize is caught here: the stack trace is
		// printed and the method reports not logged in instead of throwing.
		try {
			assertInitialized();
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return sharedPreferences.getBoolean(Keys.UserLoggedIn, false);
	}

	public void setUserLoggedIn(boolean isUserLoggedIn) {
		assertInitialized();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Keys.UserLoggedIn, isUserLoggedIn);
		editor.commit();
	}

	public Date getDataTimestamp() {
		assertInitialized();
		// The date is stored as text made by DateTimeUtility.formatDateTime, so reading it back
		// relies on parseDateTime accepting that same format.
		return DateTimeUtility.parseDateTime(sharedPreferences
				.getString(Keys.DataTimestamp, ""));
	}

	public void setDataTimestamp(Date dataTimeStamp) {
		assertInitialized();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Keys.DataTimestamp, DateTimeUtility.formatDateTime(dataTimeStamp));
		editor.commit();
	}

	/**
	 * On a fresh install this flag and the three that follow read as false until their setters
	 * store true.
	 */
	public boolean isDataInitialized() {
		assertInitialized();
		return sharedPreferences.getBoolean(Keys.IsDataInitialized, false);
	}

	public void setDataInitialized(boolean isDataInitialized) {
		assertInitialized();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Keys.IsDataInitialized, isDataInitialized);
		editor.commit();
	}

	public boolean isUnzipped() {
		assertInitialized();
		return sharedPreferences.getBoolean(Keys.IsUnzipped, false);
	}

	public void setUnzipped(boolean isUnzipped) {
		assertInitialized();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Keys.IsUnzipped, isUnzipped);
		editor.commit();
	}

	public boolean isExhibitorListLoaded() {
		assertInitialized();
		return sharedPreferences.getBoolean(Keys.IsExhibitorListLoaded, false);
	}

	public void setExhibitorListLoaded(boolean isExhibitorListLoaded) {
		assertInitialized();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Keys.IsExhibitorListLoaded, isExhibitorListLoaded);
		editor.commit();
	}

	public boolean isOtherDataImported() {
		assertInitialized();
		return sharedPreferences.getBoolean(Keys.IsOtherDataImported, false);
	}

	public void setOtherDataImported(boolean isOtherDataImported) {
		assertInitialized();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(Keys.IsOtherDataImported, isOtherDataImported);
		editor.commit();
	}

	/**
	 * These strings are the stored preference keys; changing one makes values saved under the old
	 * key unreadable.
	 */
	private interface Keys {
		String AcceptedDisclaimerOnLaunch = "AcceptedDisclaimerOnLaunch"; // Boolean
		String AcceptedDisclaimerOnComment = "AcceptedDisclaimerOnComment"; // Boolean
		String EventID = "EventID";
		String ApplicationToken = "ApplicationToken";
		String UserLoggedIn = "UserLoggedIn";
		String DataTimestamp = "DataTimestamp";
		String IsDataInitialized = "IsDataInitialized";
		String IsUnzipped = "IsUnzipped";
		String IsExhibitorListLoaded = "IsExhibitorListLoaded";
		String IsOtherDataImported = "IsOtherDataImported";
	}
}
