package com.eltetec.utils;

import android.content.Context;

/**
 * Unit conversion for layout sizes set in code.
 */
public class DisplayUtil {

	/**
	 * dp to pixels for the current screen, rounded: 36dp at density 2.0 gives 72.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
