package com.eltetec.utils.gif;

import android.content.Context;

/**
 * Unit conversion for the face sizes and small text spans.
 */
public class UnitTransformUtil {

	/**
	 * dp to pixels for the current screen, rounded: 20dp at density 1.5 gives 30.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
