package com.eltetec.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eltetec.R;

/**
 * Small modal "working" dialog: a spinning progress wheel with an optional message below it, on
 * a dark rounded panel without title.
 */
public class MyProgressDialog extends Dialog {

	private TextView mMessageView;

	public MyProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_my_progress_dialog);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
		mMessageView = (TextView) findViewById(R.id.my_progress_message);
		setCanceledOnTouchOutside(false);
	}

	public static MyProgressDialog createDialog(Context context) {
		return new MyProgressDialog(context);
	}

	/**
	 * Text under the wheel; null or "" hides it.
	 */
	public void setMessage(String message) {
		mMessageView.setText(message);
		mMessageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
