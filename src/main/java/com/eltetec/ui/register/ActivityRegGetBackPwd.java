/*
 * Password recovery screen that takes a mobile number, checks it, and posts it to the server as
 * "name" under request 5. The title's next button runs the check and then the request. The shared
 * callback re-enables the button and, on a 200 reply, opens the screen that sets a new password
 * for that account.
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
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.comm.StringUtil;

import org.json.JSONObject;

public class ActivityRegGetBackPwd extends ActivityProgressBase implements View.OnClickListener {
	private EditText mAccountEt = null;
	private TextView mSendBtn = null;
	private String mAccount = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base class already sees it while its own onCreate runs.
		mNeedLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_getback_pwd);
		initTitle();
		init();
	}
	
	/**
	 * 设置title
	 */
	private void initTitle(){
		ViewTitle viewTitle = null;
		if(getBaseTitle() instanceof ViewTitle){
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.getback_pwd)
				.setBaseTitleRightBtn(View.VISIBLE).setBaseTitleRightBtnText(R.string.btn_next, this);
	}
	
	private void init(){
		mAccountEt = (EditText) findViewById(R.id.account);
		// The send button is the title's right text view configured in initTitle.
		mSendBtn = (TextView) findViewById(R.id.title_right_text);
		mSendBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_text:
				if (checkParam()) {
					postAccount();
				}
				break;
		}
	}
	
	private boolean checkParam(){
		mAccount = mAccountEt.getText().toString();
		// Empty or blank input gets the empty-number toast, and anything that is not a mobile
		// number gets the validation toast. Only a valid number returns true, and mAccount keeps
		// the raw text for postAccount and goNext.
		if(StringUtil.isNull(mAccount) || StringUtil.delContinuSpaceTag(mAccount)){
			getToast(getString(R.string.info_phone_number_null), 0 ,2).show();
		}else if(!DataValidate.IsHandset(mAccount)){
			getToast(getString(R.string.info_get_pwd_validate), 0 ,2).show();
		}else{
			return true;
		}
		return false;
	}
	
	private void postAccount(){
		// The button stays disabled until either callback re-enables it, so repeated taps during a
		// pending request send nothing more.
		mSendBtn.setClickable(false);
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("name", mAccount);
		HttpDataEngine.getInstance().doRequest(this, TAG + 5,
				callbackListener, params, 5);
	}
	
	/**
	 * 访问服务器回调接口
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;
				if (message != null) {
					if (usercontext.equals(TAG + 5)) {
						mSendBtn.setClickable(true);
						// A non-200 reply re-enables the button but shows no message.
						if (JsonResult.getHttpCode(jsonObject) == 200) {
							goNext();
						}
					}
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG + 5)) {
					mSendBtn.setClickable(true);
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
				}
			}
		}
	};
	
	private void goNext(){
		Intent intent = new Intent();
		// The target screen and extra key follow the account's form: a mobile number goes to the
		// phone screen as "mobile", and an email goes to the email screen as "email". This
		// activity stays open underneath.
		if(DataValidate.IsHandset(mAccount)){
			intent.setClass(this, ActivityRegSetPwdByPhone.class);
			intent.putExtra("mobile", mAccount);
		}else if(DataValidate.IsEmail(mAccount)){
			intent.setClass(this, ActivityRegSetPwdByEmail.class);
			intent.putExtra("email", mAccount);
		}
		startActivity(intent);
	}
}
