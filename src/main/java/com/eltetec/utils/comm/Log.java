/*
 * Forwards each level to android.util.Log only while WebConst.isShowLog is true, so one flag
 * silences all logging from these helpers.
 */
package com.eltetec.utils.comm;

import com.eltetec.utils.http.WebConst;

/**
 * 类描述: 日志输出, android.util.Log 的封装。WebConst.isShowLog 为 false 时不输出。
 */
public class Log {

	public static void v(String tag, String msg) {
		if (WebConst.isShowLog) {
			// String.valueOf writes a null message as the text "null".
			android.util.Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (WebConst.isShowLog) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (WebConst.isShowLog) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (WebConst.isShowLog) {
			android.util.Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (WebConst.isShowLog) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
