/*
 * Static checks for input fields and a chat timestamp formatter. Each validator returns false on
 * null instead of throwing. The patterns are compiled once and shared. setTextTime picks a pattern
 * by comparing year and day-of-year with the current time.
 */
package com.eltetec.utils.comm;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 类描述: 输入校验(手机号、密码、邮箱、汉字)和聊天时间显示
 */
public class DataValidate {

	/** 11 位手机号, 1 开头 */
	private static final Pattern HANDSET = Pattern.compile("^1[3-9]\\d{9}$");
	/** 6-16 位, 字母、数字和符号, 不含空格和汉字 */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

	public static boolean IsHandset(String str) {
		// Example: "13812345678" matches, and "12812345678" fails because the second digit must be
		// 3-9.
		return str != null && HANDSET.matcher(str).matches();
	}

	/**
	 * The range 0x21-0x7E is printable ASCII without the space, so "abc 123" fails and "abc!123"
	 * passes.
	 */
	public static boolean IsPassword(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}

	public static boolean IsEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	/**
	 * 是否含有汉字
	 */
	public static boolean IsChinese(String str) {
		// find, not matches, so a single Chinese character anywhere is enough.
		return str != null && CHINESE.matcher(str).find();
	}

	/**
	 * 聊天时间: 今天 "HH:mm", 昨天 "昨天 HH:mm", 今年 "MM-dd HH:mm", 更早 "yyyy-MM-dd HH:mm"
	 */
	public static void setTextTime(TextView textView, long time) {
		if (textView == null) {
			return;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern;
		// The year is compared first, so a time on the last day of the previous year shows a full
		// date rather than "昨天".
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "MM-dd HH:mm";
		}
		textView.setText(new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time)));
	}
}
