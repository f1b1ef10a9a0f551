/*
 * Collects a nickname and password for the phone number passed in the intent, validates them on
 * the device, then sends a registration request followed by an automatic login. Both requests
 * share one callback listener, which tells them apart by the user context string: TAG + 6042 for
 * registering and TAG + 1 for logging in. A successful registration calls doLogin. A successful
 * login stores the token, the saved credentials and the current user, then opens the user label
 * screen. The title's right button is disabled while registration is pending and is re-enabled at
 * the start of each callback.
 */
package com.eltetec.ui.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UsersItem;
import com.eltetec.constants.TypeConstant;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class ActivityRegRegister extends ActivityProgressBase implements View.OnClickListener {

	private EditText mNicknameEt;
	private EditText mPwdEt;
	private EditText mRePwdEt;

	private String mAccount = null;
	private String code = null;
	private String mPwd = null;
	private String mNickname = null;

	private TextView mRegisterBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		mNeedLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// The phone number and verification code come from the previous step's intent extras;
		// either one is null if its extra was not supplied.
		mAccount = getIntent().getStringExtra("PHONE");
		code = getIntent().getStringExtra("verificationCodeStr");
		

		initTitle();
		init();

	}

	private void initTitle() {
		ViewTitle viewTitle = getBaseTitle() instanceof ViewTitle ? (ViewTitle) getBaseTitle() : null;
		viewTitle.setBaseTitleText(R.string.title_register).setBaseTitleRightBtnText(R.string.btn_register, this);
	}

	private void init() {
		mNicknameEt = (EditText) findViewById(R.id.nickname);
		mPwdEt = (EditText) findViewById(R.id.pwd);
		mRePwdEt = (EditText) findViewById(R.id.re_pwd);
		// The register button is the title bar's right text view, kept here so doRegister can
		// disable it while the request is pending.
		mRegisterBtn = (TextView) findViewById(R.id.title_right_text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the shared listener keeps the engine from calling back into this activity after
		// it is destroyed.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			doRegister();
			break;
		}
	}

	/**
	 * The checks run as an ordered chain, and only the first failing rule shows its toast: phone
	 * format, empty password, password format, matching confirmation, empty nickname, then
	 * nickname length. Returns true only when the request was actually sent.
	 */
	private boolean doRegister() {
		Log.v("tag", "doRegister()--------");
		boolean result = false;
		mPwd = mPwdEt.getText().toString();
		mNickname = mNicknameEt.getText().toString();
		String rePsw = mRePwdEt.getText().toString();
		if (!DataValidate.IsHandset(mAccount)) {
			getToast(getString(R.string.info_account_error), 0, 2).show();
		} else if (StringUtil.isNull(mPwd) || StringUtil.delContinuSpaceTag(mPwd)) {
			getToast(getString(R.string.info_pwd_null), 0, 2).show();
		} else if (!DataValidate.IsPassword(mPwd)) {
			getToast(getString(R.string.info_pwd_error), 0, 2).show();
		} else if (!mPwd.equals(rePsw)) {
			getToast(getString(R.string.info_re_pwd_error), 0, 2).show();
		} else if (StringUtil.isNull(mNickname) || StringUtil.delContinuSpaceTag(mNickname)) {
			getToast(getString(R.string.info_re_nikename_error), 0, 2).show();
		} else if (!(StringUtil.getStrLength(mNickname) >= 2 && StringUtil.getStrLength(mNickname) <= 12)) {
			getToast(getString(R.string.info_re_nikename_limt), 0, 2).show();
		} else {
			BeanHttpRequest params = new BeanHttpRequest();
			params.put("phone", mAccount);
			params.put("code", code);
			params.put("nickName", mNickname);
			params.put("password", mPwd);
			params.put("replyPassword", rePsw);
			((MyApp) getApplication()).addCommonParameters(params);
			// The context tag TAG + 6042 comes back as userContext, which is how the shared
			// listener recognises this response.
			HttpDataEngine.getInstance().doRequest(this, TAG + 6042, callbackListener, params, 6042);
			// Disabled so repeated taps cannot resend while waiting; onSuccess and onError both
			// make it clickable again.
			mRegisterBtn.setClickable(false);
			result = true;
		}
		return result;
	}

	/**
	 * One listener serves both the registration and the login request, so each branch below must
	 * check the tag before acting.
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, Object message, Object userContext, Object item) {
			mRegisterBtn.setClickable(true);
			if (userContext != null) {
				String usercontext = (String) userContext;
				if ((TAG + 6042).equals(usercontext)) {
					// Only a response carrying HTTP code 200 moves on to login; a null message or
					// any other code shows the generic error toast.
					if (message != null && JsonResult.getHttpCode((JSONObject) message) == 200) {
						String json = message.toString();
						ResponseDo<UsersItem> responseDo;
						try {
							responseDo = JsonUtils.getResult(json, UsersItem.class);
							Log.v("tag", "开始登陆-------------");
							// Registration succeeded, so the same phone and password are used at
							// once to log in.
							doLogin();
						} catch (Exception e) {
							e.printStackTrace();
							
						}
					} else {
						getToast(getString(R.string.error), 0, 2).show();
					}
				}
				else if((TAG + 1).equals(usercontext)){
					if (message != null) {
						String json = message.toString();
						ResponseDo<UsersItem> responseDo;
						try {
							responseDo = JsonUtils.getResult(json, UsersItem.class);
							Log.v("tag", "responseDo----"+responseDo);
							MyApp app = (MyApp) getApplication();
							// The token is kept in the static MyApp.mAppToken, so it is shared
							// across the whole app.
							MyApp.mAppToken = responseDo.getResult().getToken();
							app.IsLogin = true;
							Log.v("tag", "MyApp.mAppToken-----received");
							// The phone and password are saved in the private accInfo preferences
							// under NAME and PSW; commit writes them synchronously before the
							// screen moves on.
							SharedPreferences sp = getSharedPreferences("accInfo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("NAME", mAccount);
							editor.putString("PSW", mPwd);// 密码
							//提交存储
							editor.commit();					
							app.setThisUser(responseDo.getResult());
							// A FINISH message is sent through HanderMessage before navigation
							// begins.
							HanderMessage.instance().sendMessage(HanderMessage.FINISH, null);
							goNext();
						} catch (Exception e) {
							e.printStackTrace();
							getToast(getString(R.string.error), 0, 2).show();
						}
					} else {
						getToast(getString(R.string.error), 0, 2).show();
					}
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext, Object item) {
			mRegisterBtn.setClickable(true);
			if (userContext != null) {
				String usercontext = (String) userContext;
				if ((TAG + 6042).equals(usercontext)) {
					// A registration error shows the server's message together with its HTTP code.
					getToast(JsonResult.getHttpMsg((JSONObject) error), JsonResult.getHttpCode((JSONObject) error), 2).show();
				}
				else if((TAG + 1).equals(usercontext)){
					// Login errors show a toast only for code 400; any other code fails without a
					// message.
					if(JsonResult.getHttpCode((JSONObject) error) == 400){
						getToast(JsonResult.getHttpMsg((JSONObject) error), JsonResult.getHttpCode((JSONObject) error), 2).show();
					}
				}
			}
		}
	};
	/**
	 * 登录
	 */
	private boolean doLogin() {
		Log.v("tag", "----------doLogin() ----------");
		BeanHttpRequest params = new BeanHttpRequest();
		// The login request uses the keys pwd and u, which differ from the keys used for
		// registration.
		params.put("pwd", mPwd);
		params.put("u", mAccount);		
		((MyApp) getApplication()).addCommonParameters(params);	
		HttpDataEngine.getInstance().doRequest(this, TAG + 1, callbackListener, params, 1);
		return true;
	}
	protected void goNext() {
		// Opens the label screen with type TYPE_WANT and call CALL_REG, then finishes so Back does
		// not return to registration.
		Intent intent = new Intent(mContext, ActivityGlobalUserLabel.class);
		intent.putExtra("type", TypeConstant.TYPE_WANT);
		intent.putExtra("call", ActivityGlobalUserLabel.CALL_REG);		
		startActivity(intent);
		finish();
	}

}
