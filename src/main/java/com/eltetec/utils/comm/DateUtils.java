/*
 * Converts between epoch milliseconds and "yyyy-MM-dd" text, and counts calendar days between two
 * dates. Formatters are created per call in the default time zone. dayNumber turns a Date into a
 * local day index, so that getDaysBetweenDates counts midnight crossings rather than 24-hour
 * spans.
 */
package com.eltetec.utils.comm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述: 日期转换
 */
public class DateUtils {

	private static final String TAG = "DateUtils";

	/**
	 * 毫秒 → "yyyy-MM-dd"
	 */
	public static String dateToLong(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * "yyyy-MM-dd" → 毫秒, 格式不对时为 0
	 */
	public static long strToDate(String date) {
		if (date == null) {
			return 0;
		}
		try {
			// The result is local midnight of that day. Text after a valid date is ignored by
			// parse.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			Log.e(TAG, "strToDate----" + date);
			return 0;
		}
	}

	/**
	 * 两个日期相隔的天数(按日历日, 不分先后)
	 */
	public static int getDaysBetweenDates(Date first, Date second) {
		return Math.abs(dayNumber(second) - dayNumber(first));
	}

	private static int dayNumber(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Example: 23:00 and 01:00 the next day locally map to consecutive day numbers, giving 1,
		// although only 2 hours apart.
		long local = date.getTime() + calendar.get(Calendar.ZONE_OFFSET)
				+ calendar.get(Calendar.DST_OFFSET);
		return (int) Math.floorDiv(local, 24L * 60 * 60 * 1000);
	}
}
