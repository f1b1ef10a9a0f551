/*
 * Alert dialog with a custom layout: callers set the message, button labels and button listeners
 * before it is shown, and onCreate applies them to the inflated views. A checkbox in the layout
 * stores its state under the "HIDETAG" key in the "accInfo" shared preferences each time it
 * changes.
 */
package com.eltetec.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.ui.MyApp;

public class TagSetAlertDialog extends AlertDialog {

	/**
	 * Zero means no resource message was given, and mMsgStr is tried instead.
	 */
	private int msgResId = 0;
	private int okResId = 0;
	private int cancelResId = 0;
	private String mMsgStr = "";
	private View.OnClickListener okClickListener = null;
	private View.OnClickListener cancelClickListener = null;
	private Context context;
	public TagSetAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	public TagSetAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	public void setMsgText(int resId) {
		msgResId = resId;
	}

	public void setMsgText(String text) {
		mMsgStr = text;
	}

	public void setOkBtn(int resId, View.OnClickListener clickListener) {
		okResId = resId;
		okClickListener = clickListener;
	}

	/**
	 * Sets only the cancel label and keeps any cancel listener.
	 */
	public void setCancelResId(int resId) {
		cancelResId = resId;
	}

	public void setCancleBtn(int resId, View.OnClickListener clickListener) {
		cancelResId = resId;
		cancelClickListener = clickListener;
	}

	/**
	 * Runs when the dialog is first created, so setter calls after that do not change the shown
	 * views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View layout = inflater.inflate(R.layout.view_tag_setting_dialog,
				(ViewGroup) findViewById(R.id.dlg_layout));
		TextView view = (TextView) layout.findViewById(R.id.title);
		// A message resource wins over a text message; with neither, the layout's own title text
		// stays.
		if (0 != msgResId) {
			view.setText(msgResId);
		} else if (!"".equals(mMsgStr)) {
			view.setText(mMsgStr);
		}
		Button cancelBtn = (Button) layout.findViewById(R.id.btn_dialog_cancel);
		Button okBtn = (Button) layout.findViewById(R.id.btn_dialog_ok);
		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.checkBox1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Written with commit, synchronously, on every check change, whether or not a
				// button is pressed afterwards.
				SharedPreferences sp = TagSetAlertDialog.this.context.getSharedPreferences("accInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putBoolean("HIDETAG", isChecked);
				ed.commit();
			}
		});
		// Labels load through the application instance; a zero id keeps the layout's default
		// label.
		if (0 != cancelResId) {
			cancelBtn.setText(MyApp.getInstance().getString(cancelResId));
		}
		if (0 != okResId) {
			okBtn.setText(MyApp.getInstance().getString(okResId));
		}
		// The buttons get no other handler, so without a listener a click does nothing, and the
		// dialog does not dismiss itself on either button.
		if (null != okClickListener) {
			okBtn.setOnClickListener(okClickListener);
		}
		if (null != cancelClickListener) {
			cancelBtn.setOnClickListener(cancelClickListener);
		}
		setCancelable(true);
		// Puts the custom layout in the window in place of AlertDialog's own views.
		this.getWindow().setContentView(layout);
	}
}
