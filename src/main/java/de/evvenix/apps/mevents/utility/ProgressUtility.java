/*
 * Maps startup progress statuses, whose int values run from 1 to 100, to string resource IDs for
 * the startup progress message.
 */
package de.evvenix.apps.mevents.utility;

import de.evvenix.apps.mevents.easd2013.R;

import java.util.HashMap;
import java.util.Map;

public class ProgressUtility {
	private static final Map<Integer, Integer> startupProgressMessageIDMap = new HashMap<Integer, Integer>();

	static {
		// Every status except FINISHED maps to the update_progress message. Only FINISHED maps to
		// done.
		startupProgressMessageIDMap.put(StartupProgressStatus.APPLICATION_STARTUP,
				R.string.update_progress);
		startupProgressMessageIDMap.put(StartupProgressStatus.CHECKING_DATA_VERSION,
				R.string.update_progress);
		startupProgressMessageIDMap.put(StartupProgressStatus.RETRIEVING_DATA,
				R.string.update_progress);
		startupProgressMessageIDMap.put(StartupProgressStatus.UNPACKING_DATA,
				R.string.update_progress);
		startupProgressMessageIDMap.put(StartupProgressStatus.IMPORTING_DATA,
				R.string.update_progress);
		startupProgressMessageIDMap.put(StartupProgressStatus.LINKING_DATA,
				R.string.update_progress);
		startupProgressMessageIDMap.put(
				StartupProgressStatus.FETCHING_PERSONAL_PROGRAMS,
				R.string.update_progress);
		
		startupProgressMessageIDMap.put(StartupProgressStatus.CHECKING_APP_VERSION,
				R.string.update_progress);
		
		startupProgressMessageIDMap.put(StartupProgressStatus.GETTING_EXHIBITOR_LIST,
				R.string.update_progress);
		
		startupProgressMessageIDMap.put(StartupProgressStatus.IMPORTING_OTHER_DATA,
				R.string.update_progress);
		
		
		startupProgressMessageIDMap.put(StartupProgressStatus.FINISHED, R.string.done);
	}

	public interface StartupProgressStatus {
		int APPLICATION_STARTUP = 1;
		int CHECKING_DATA_VERSION = 5;
		int RETRIEVING_DATA = 10;
		int UNPACKING_DATA = 20;
		int IMPORTING_DATA = 30;
		int LINKING_DATA = 48;
		int FETCHING_PERSONAL_PROGRAMS = 66;
		/**
		 * The values are not ascending in declaration order. Sorted by value, 96 falls between
		 * IMPORTING_OTHER_DATA at 92 and FINISHED at 100.
		 */
		int CHECKING_APP_VERSION = 96;
		int GETTING_EXHIBITOR_LIST = 82;
		int IMPORTING_OTHER_DATA = 92;
		int FINISHED = 100;
	}

	/**
	 * The map's Integer is unboxed on return. A status without an entry, such as 50, makes get
	 * return null, and the unboxing throws NullPointerException.
	 */
	public static final int getStartupProgressMessageID(int startupProgressStatus) {
		return startupProgressMessageIDMap.get(startupProgressStatus);
	}

	/**
	 * Returns 100, the FINISHED value and top of the status range. This is not the number of map
	 * entries, which is 11.
	 */
	public static final int getStartupProgressMessageCount() {
		return StartupProgressStatus.FINISHED;
	}
}
