package com.eltetec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The notification switches kept in a SharedPreferences file. Every switch is on until turned
 * off.
 */
public class SPUtil {

	private static final String KEY_NOTIFY_SIGN = "notifySign";
	private static final String KEY_NOTIFY_SEEK_HELP = "notifySeekHelp";
	private static final String KEY_NOTIFY_CONTENT = "notifyContent";
	private static final String KEY_NOTIFY_FOLLOW = "notifyFollow";

	private SharedPreferences mSp;

	public SPUtil(Context context, String fileName) {
		mSp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public boolean getNotifySign() {
		return mSp.getBoolean(KEY_NOTIFY_SIGN, true);
	}

	public void setNotifySign(boolean on) {
		mSp.edit().putBoolean(KEY_NOTIFY_SIGN, on).commit();
	}

	public boolean getNotifySeekHelp() {
		return mSp.getBoolean(KEY_NOTIFY_SEEK_HELP, true);
	}

	public void setNotifySeekHelp(boolean on) {
		mSp.edit().putBoolean(KEY_NOTIFY_SEEK_HELP, on).commit();
	}

	public boolean getNotifyContent() {
		return mSp.getBoolean(KEY_NOTIFY_CONTENT, true);
	}

	public void setNotifyContent(boolean on) {
		mSp.edit().putBoolean(KEY_NOTIFY_CONTENT, on).commit();
	}

	public boolean getNotifyFollow() {
		return mSp.getBoolean(KEY_NOTIFY_FOLLOW, true);
	}

	public void setNotifyFollow(boolean on) {
		mSp.edit().putBoolean(KEY_NOTIFY_FOLLOW, on).commit();
	}
}
