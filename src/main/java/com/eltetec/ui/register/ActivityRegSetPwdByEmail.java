/*
 * Shows a message built from the email address passed in the intent, and closes when the title's
 * confirm button is tapped; no network request is made.
 */
package com.eltetec.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.view.ViewTitle;

/**
 * 通过邮箱找回密码界面
 */
public class ActivityRegSetPwdByEmail extends ActivityProgressBase implements View.OnClickListener {
	/**
	 * Callers must put the email address under this extra key.
	 */
	public static final String mParamEmail = "email";

	private String mEmail = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mNeedLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_set_pwd_by_email);

		mEmail = getIntent().getStringExtra(mParamEmail);

		initTitle();
		init();

	}

	private void init() {
		TextView view = (TextView) findViewById(R.id.info);
		// The email is inserted into the label_set_pwd_email format string; if the extra is
		// missing, String.format prints it as "null".
		view.setText(getString(R.string.label_set_pwd_email, mEmail));
	}

	private void initTitle() {
		ViewTitle viewTitle = getBaseTitle() instanceof ViewTitle ? (ViewTitle) getBaseTitle() : null;
		viewTitle.setBaseTitleRightBtn(View.VISIBLE).setBaseTitleRightBtnText(R.string.btn_ok, this).setBaseTitleText(R.string.title_set_pwd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		new Intent();
		switch (v.getId()) {
		// Confirm only closes the screen.
		case R.id.title_right_text:
			finish();
			break;
		}
	}
}
