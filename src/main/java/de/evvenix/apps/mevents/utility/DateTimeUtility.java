/*
 * Converts between dates and the text forms used in the database, headers and lists. Every parse
 * and format goes through one factory that builds a fresh strict SimpleDateFormat for the
 * conference zone with German locale. Null input gives null on parse and "" on format. Also
 * converts Unix seconds to Date and finds the start of a day.
 */
package de.evvenix.apps.mevents.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. All dates are read and shown in the conference time zone, as TimeRulerView
 * does; the database holds ISO text (yyyy-MM-dd HH:mm:ss), which SQLite's date() accepts.
 */
public class DateTimeUtility {

	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String HEADER_DATE_FORMAT = "EEEE, dd.MM.yyyy";
	private static final String GERMAN_SHORT_DATE_FORMAT = "dd.MM.yyyy";
	private static final String SHORT_TIME_FORMAT = "HH:mm";
	private static final String GERMAN_TIME_FORMAT = "dd.MM.yyyy HH:mm";

	// SimpleDateFormat is not thread-safe, so each call gets its own.
	private static SimpleDateFormat format(String pattern) {
		// Locale.GERMANY makes the EEEE pattern give German weekday names in header dates.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.GERMANY);
		format.setTimeZone(Constants.CONFERENCE_TIME_ZONE);
		// Non-lenient parsing rejects values such as "2013-02-30" instead of rolling them over
		// into March.
		format.setLenient(false);
		return format;
	}

	private static Date parse(String pattern, String value) {
		if (value == null || value.length() == 0)
			return null;
		try {
			return format(pattern).parse(value);
		} catch (ParseException e) {
			// Text that does not fit the pattern yields null, so callers must check for null
			// rather than catch an exception.
			return null;
		}
	}

	private static String format(String pattern, Date date) {
		return date == null ? "" : format(pattern).format(date);
	}

	/**
	 * @return null for null, "" or text that is not a date
	 */
	public static Date parseDateTime(String value) {
		return parse(DATETIME_FORMAT, value);
	}

	public static String formatDateTime(Date date) {
		return format(DATETIME_FORMAT, date);
	}

	public static Date parseDate(String value) {
		return parse(DATE_FORMAT, value);
	}

	/**
	 * yyyy-MM-dd, the form the SQL compares with; "" for null.
	 */
	public static String formatDate(Date date) {
		return format(DATE_FORMAT, date);
	}

	public static String formatHeaderDate(Date date) {
		return format(HEADER_DATE_FORMAT, date);
	}

	public static String formatGermanShortDate(Date date) {
		return format(GERMAN_SHORT_DATE_FORMAT, date);
	}

	public static String formatShortTime(Date date) {
		return format(SHORT_TIME_FORMAT, date);
	}

	public static String formatGermanTime(Date date) {
		return format(GERMAN_TIME_FORMAT, date);
	}

	/**
	 * @param tick
	 *            Unix time in seconds
	 */
	public static Date parseDateFromTick(int tick) {
		// Multiplying by 1000L makes the product a long. For a tick of 1,380,000,000, an int
		// product would overflow.
		return new Date(tick * 1000L);
	}

	/**
	 * @return epoch milliseconds of 00:00 of that day
	 */
	public static long getTickOfDayStart(Date date) {
		// The calendar uses the conference zone, so midnight is that of the conference day.
		// Example: 14:30 there becomes 00:00 of the same date there, whatever zone the device is
		// in.
		Calendar calendar = Calendar.getInstance(Constants.CONFERENCE_TIME_ZONE);
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
