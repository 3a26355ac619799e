package com.elvalio.kit.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

	/**
	 * Parses a number; an empty or bad value gives 0.
	 */
	public static float stringToFloat(String s) {
		if (s == null) return 0f;
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	public static String upperCaseFirstCharacter(String s) {
		if (s == null || s.length() == 0) return s;
		return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
	}

	/**
	 * Seconds as H:MM:SS, or M:SS under an hour.
	 */
	public static String getFormattedDuration(long seconds) {
		long h = seconds / 3600;
		long m = (seconds % 3600) / 60;
		long s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%d:%02d", m, s);
	}

	/**
	 * Seconds as a clock: with minutes "M:SS" (else whole seconds), with hours "H:MM:SS".
	 */
	public static String formatSeconds(int seconds, boolean showMinutes, boolean showHours) {
		if (showHours) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
		}
		if (showMinutes) {
			return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
		}
		return Integer.toString(seconds);
	}

	/**
	 * Turns a DateUtil.formatDate time stamp into the text shown for a workout.
	 */
	public static String formatTimeStamp(String stamp) {
		try {
			Date d = new SimpleDateFormat(DateUtil.TIMESTAMP_FORMAT, Locale.US).parse(stamp);
			return new SimpleDateFormat("EEE, MMM d, yyyy h:mm a", Locale.US).format(d);
		} catch (ParseException e) {
			return stamp;
		}
	}
}
