package com.elvalio.kit.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Whole seconds from earlier to later (negative when later is before earlier).
	 */
	public static int timeIntervalSinceDate(Date later, Date earlier) {
		return (int) ((later.getTime() - earlier.getTime()) / 1000L);
	}

	public static String formatDate(Date d) {
		return new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US).format(d);
	}
}
