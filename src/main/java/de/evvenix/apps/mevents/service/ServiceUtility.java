/*
 * Converts ksoap2 response values into Java types. Each Object-taking parse method returns a
 * converted value only for a SoapPrimitive. Null, a NullSoapObject or any other type yields null.
 * It also reads and writes date-time text, adding a colon to the UTC offset when formatting.
 */
package de.evvenix.apps.mevents.service;

import android.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.NullSoapObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ServiceUtility {

	/**
	 * Has no milliseconds or offset. DateFormat.parse(String) may stop before the end of the text,
	 * so "2013-01-01T10:00:00.123+02:00" reads as 10:00:00 in the device's default time zone.
	 */
	private final static SimpleDateFormat dotnetDateParamFormatForParsing = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	/**
	 * Z yields an offset like +0200, and SSS gives three-digit milliseconds, e.g. ...T10:00:00.005+0200.
	 */
	private final static SimpleDateFormat dotnetDateParamFormatForFormatting = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	/**
	 * Returns null instead of throwing when the text does not match the pattern.
	 */
	public static Date parseDotnetDateTime(String dateInText) {
		
		Date date = null;
		try {
			date = dotnetDateParamFormatForParsing.parse(dateInText);
		}
		catch (ParseException e) {
		}

		return date;
	}
	
	/**
	 * Formats with the device's default time zone.
	 */
	public static String formatDotnetDateTime(Date date) {
		
		String dateInText = dotnetDateParamFormatForFormatting.format(date);
		// The offset needs a colon, e.g. ...T10:00:00.005+0200 becomes ...T10:00:00.005+02:00.
		dateInText = formatDotnetDateTime(dateInText);

		return dateInText;
	} 
	
	// Inserts a colon into the timezone offset (+hhmm -> +hh:mm)
	private static String formatDotnetDateTime(String dateInText) {
		
		// Splits off the last two characters and inserts a colon before them, so "...+0200"
		// becomes "...+02" + ":" + "00". This assumes the text ends in a four-digit offset, as the
		// Z pattern produces.
		dateInText = new StringBuilder(dateInText.substring(0, dateInText.length() - 2))
						.append(":")
						.append(dateInText.substring(dateInText.length() - 2))
						.toString();
		
		return dateInText;
	}
	

	/**
	 * Overload resolution picks this version for Object-typed arguments. It calls the String
	 * version through toString().
	 */
	public static Date parseDotnetDateTime(Object response) {

		Date date = null;
		
		if (null != response) {
			if (response instanceof SoapPrimitive) {
				date = parseDotnetDateTime(response.toString());
			}
			else if (response instanceof NullSoapObject) {
				date = null;
			}
		}

		return date;
	}
	
	public static String parseString(Object response) {

		String value = null;
		
		if (null != response) {
			if (response instanceof SoapPrimitive) {
				value = response.toString();
			}
			else if (response instanceof NullSoapObject) {
				value = null;
			}
		}

		return value;
	}
	
	public static Integer parseInteger(Object response) {

		Integer value = null;
		
		if (null != response) {
			if (response instanceof SoapPrimitive) {
				// Non-numeric text such as "" or "1.5" makes Integer.parseInt throw
				// NumberFormatException, which is not caught here.
				value = Integer.parseInt(response.toString());
			}
			else if (response instanceof NullSoapObject) {
				value = null;
			}
		}

		return value;
	}
	
	public static Boolean parseBoolean(Object response) {

		Boolean value = null;
		
		if (null != response) {
			if (response instanceof SoapPrimitive) {
				// Boolean.parseBoolean returns true only for "true", ignoring case. Any other
				// text, such as "1" or "yes", gives false, not null.
				value = Boolean.parseBoolean(response.toString());
			}
			else if (response instanceof NullSoapObject) {
				value = null;
			}
		}

		return value;
	}
	
	public static byte[] parseByteArray(Object response) {

		byte[] value = null;
		
		if (null != response) {
			if (response instanceof SoapPrimitive) {
				// Decodes the text's bytes in the platform default charset as standard Base64.
				value = Base64.decode(response.toString().getBytes(), Base64.DEFAULT);
			}
			else if (response instanceof NullSoapObject) {
				value = null;
			}
		}

		return value;
	}
	
	public static SoapObject getSoapObjectProperty(SoapObject response, String propertyName) {
		
		SoapObject result = null;
		
		// A NullSoapObject becomes null. Any other value is cast to SoapObject, so a primitive
		// property value would throw ClassCastException.
		Object resultProperty = response.getPropertySafely(propertyName);
		if (resultProperty instanceof NullSoapObject) {
			resultProperty = null;
		}
		else {
			result = (SoapObject)resultProperty;
		}

		return result;
	}


}
