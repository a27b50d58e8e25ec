package com.zoho.inbox.insight.utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * Helpers for the comma separated id lists kept in the tables and preferences, SQL placeholders,
 * URL coding and the time shown on the streams timeline.
 */
public class Utils {

	private static final String SEPARATOR = ",";

	/**
	 * Splits a comma separated string. Null gives null, an empty string an empty list. The list
	 * can be changed by the caller.
	 */
	public static ArrayList<String> stringToList(String value) {
		if (value == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (String item : value.split(SEPARATOR)) {
			if (!item.trim().isEmpty()) {
				list.add(item.trim());
			}
		}
		return list;
	}

	/**
	 * Joins the list with commas: [a, b] gives "a,b". Null gives null, an empty list "".
	 */
	public static String listToString(ArrayList<String> list) {
		if (list == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (String item : list) {
			if (builder.length() > 0) {
				builder.append(SEPARATOR);
			}
			builder.append(item);
		}
		return builder.toString();
	}

	public static String[] listToStringArray(ArrayList<String> list) {
		if (list == null) {
			return new String[0];
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * "?,?,?" for an IN clause of n values; 0 gives "".
	 */
	public static String makePlaceholders(int n) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < n; i++) {
			builder.append(i == 0 ? "?" : ",?");
		}
		return builder.toString();
	}

	public static String[] combine(String[] first, String[] second) {
		String[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/**
	 * Drops repeated entries and keeps the first occurrence of each, in order.
	 */
	public static ArrayList<String> removeDuplicates(ArrayList<String> list) {
		if (list == null) {
			return null;
		}
		return new ArrayList<String>(new LinkedHashSet<String>(list));
	}

	/**
	 * A time in milliseconds as shown on the timeline: "hh:mm a" for today, "dd MMM, hh:mm a"
	 * for another day of this year and "dd MMM yyyy" before that. A value that is no number (for
	 * example one already formatted) comes back unchanged.
	 */
	public static String onTimeLinePattern(String time) {
		long millis;
		try {
			millis = Long.parseLong(time.trim());
		} catch (Exception e) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		String pattern;
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "dd MMM yyyy";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "dd MMM, hh:mm a";
		} else {
			pattern = "hh:mm a";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
	}

	public static String doURLDecoding(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return value;
		}
	}

	public static String doURLEncoding(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
