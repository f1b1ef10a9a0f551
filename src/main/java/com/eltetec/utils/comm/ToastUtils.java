/*
 * Creates toasts: getToast returns a plain one for the caller to show, and
 * createTipsWithVerticalOffset builds and shows a custom square layout near the top of the screen.
 */
package com.eltetec.utils.comm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;

/**
 * 类描述: 提示
 */
public class ToastUtils {

	/**
	 * 普通提示, 由调用者 show()
	 */
	public static Toast getToast(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	/**
	 * 居中的方块提示(toast_squre), 距屏幕顶部 yOffset 像素, 直接显示
	 */
	public static void createTipsWithVerticalOffset(Context context, String text, int yOffset) {
		// This inflates with no parent, which the custom view needs to stand alone inside the
		// Toast.
		View view = LayoutInflaterUtils.getInstance(context).inflate(R.layout.toast_squre, null);
		TextView textView = (TextView) view.findViewById(R.id.toast_text);
		textView.setText(text);
		Toast toast = new Toast(context);
		// Gravity.TOP makes yOffset a distance down from the top edge, and the toast is centred
		// horizontally.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
