package com.eltetec.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers of the older screens.
 */
public class BeanDateTime {

	/**
	 * Formats a date as "yyyy-MM-dd", e.g. 2015-03-08. A missing date throws ParseException.
	 */
	public static String formatDateYMD(Date date) throws ParseException {
		if (date == null) {
			throw new ParseException("no date", 0);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * Formats epoch milliseconds with the given SimpleDateFormat pattern, e.g.
	 * parseDateTime(t, "yyyy-MM-dd HH:mm:ss").
	 */
	public static String parseDateTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}
}
