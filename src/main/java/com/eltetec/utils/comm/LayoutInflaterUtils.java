/*
 * Returns LayoutInflater.from(context) for inflating layouts.
 */
package com.eltetec.utils.comm;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * 类描述: 获取 LayoutInflater
 */
public class LayoutInflaterUtils {

	public static LayoutInflater getInstance(Context context) {
		return LayoutInflater.from(context);
	}
}
