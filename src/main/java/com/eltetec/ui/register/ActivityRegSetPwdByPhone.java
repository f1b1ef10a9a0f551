/*
 * Resets the password for the mobile number passed in the intent. The user enters a check code and
 * the new password twice; checkParam validates them, and doPost sends request 6 tagged TAG + 6.
 * The listener re-enables the title button on every response. On HTTP 200 it shows a success toast
 * and opens the login screen; on error it shows the server's message and code.
 */
package com.eltetec.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.comm.StringUtil;

import org.json.JSONObject;

public class ActivityRegSetPwdByPhone extends ActivityProgressBase implements View.OnClickListener {
	/**
	 * Callers must put the mobile number under this extra key.
	 */
	public static final String mParamMobile = "mobile";

	private EditText mSecurityEt;
	private EditText mPwdEt;
	private EditText mRePwdEt;

	private String mSecurity = null;
	private String mPwd = null;
	private String mMobile = null;

	/**
	 * The title bar's right text view acts as the send button.
	 */
	private TextView mSendBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mNeedLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_set_pwd_by_phone);

		mMobile = getIntent().getStringExtra(mParamMobile);

		initTitle();
		init();

	}

	private void initTitle() {
		ViewTitle viewTitle = getBaseTitle() instanceof ViewTitle ? (ViewTitle) getBaseTitle() : null;
		viewTitle.setBaseTitleRightBtnText(R.string.btn_ok, this).setBaseTitleText(R.string.title_set_pwd);
	}

	private void init() {
		mSendBtn = (TextView) findViewById(R.id.title_right_text);
		mSecurityEt = (EditText) findViewById(R.id.account);
		mPwdEt = (EditText) findViewById(R.id.pwd);
		mRePwdEt = (EditText) findViewById(R.id.re_pwd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener so no callback reaches this activity after it is destroyed.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			// checkParam must run first, because it also fills mSecurity and mPwd, which doPost
			// reads.
			if (checkParam()) {
				doPost();
			}
			break;
		}
	}

	private void doPost() {
		// Disabled before sending; each callback makes it clickable again.
		mSendBtn.setClickable(false);
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("mobile", mMobile);
		params.put("checkCode", mSecurity);
		params.put("newPwd", mPwd);	
		((MyApp) getApplication()).addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(this, TAG + 6, callbackListener, params, 6);
	}

	/**
	 * The checks run in order and toast only the first failure: empty check code or missing
	 * mobile, Chinese characters in the password, password format, then matching confirmation.
	 */
	private boolean checkParam() {
		boolean result = false;
		mSecurity = mSecurityEt.getText().toString();
		mPwd = mPwdEt.getText().toString();
		String rePsw = mRePwdEt.getText().toString();
		if (StringUtil.isNull(mSecurity) || StringUtil.isNull(mMobile)) {
			getToast(getString(R.string.info_security_null), 0, 2).show();
		}
		else if(DataValidate.IsChinese(mPwd)){
			getToast(getString(R.string.info_psw_not_chinese), 0, 2).show();
		}
		else if (!DataValidate.IsPassword(mPwd)) {
			getToast(getString(R.string.info_new_pwd_error), 0, 2).show();
		} else if (!mPwd.equals(rePsw)) {
			getToast(getString(R.string.info_re_pwd_error), 0, 2).show();
		} else {
			result = true;
		}
		return result;
	}

	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, Object message, Object userContext, Object item) {
			mSendBtn.setClickable(true);
			if (userContext != null) {
				String usercontext = (String) userContext;
				// The cast happens before the tag check, so a null message gives a null jsonObject
				// here.
				JSONObject jsonObject = (JSONObject) message;
				if ((TAG + 6).equals(usercontext)) {
					// A successful callback with any code other than 200 shows nothing and leaves
					// this screen open.
					if (JsonResult.getHttpCode(jsonObject) == 200) {
						getToast(R.string.info_change_pwd_success, 1).show();
						//登录界面
						Intent intent = new Intent(ActivityRegSetPwdByPhone.this , ActivityRegLogin.class);
						startActivity(intent);
						// Finishing after the login screen starts removes the reset screen from
						// the back stack.
						ActivityRegSetPwdByPhone.this.finish();
					}
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext, Object item) {
			mSendBtn.setClickable(true);
			if (userContext != null) {
				String usercontext = (String) userContext;
				if ((TAG + 6).equals(usercontext)) {
					JSONObject jsonObject = (JSONObject) error;
					// Shows the server's message with its code for errors on this request.
					getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
				}
			}
		}
	};

	protected void goNext() {
		getToast(R.string.info_set_pwd_success, 1).show();
		finish();
	}
}
