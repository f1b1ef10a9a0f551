/*
 * A password-setting screen that works from a phone number and an SMS code. Typing exactly 11
 * digits checks the number's format and then runs an existence check, and success enables the
 * get-code button. Pressing that button requests a code and starts a 60-second countdown. Typing a
 * 6-character code runs a remote code check, and success enables the set-password button. That
 * button validates the fields and submits them; on success it fills the static session fields of
 * GXApplication, saves the account to SharedPreferences and opens MainActivity. The listeners and
 * TimeCount share the mGetAuthCodeBtnClick flag and the clickable state of both buttons.
 */
package com.eltetec.loginregister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eltetec.MainActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseLoginAndRegistActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.PhoneCodeCheckTask;
import com.eltetec.utils.task.SetPswGetAuthCodeTask;
import com.eltetec.utils.task.SetPswIsExistPhoneTask;
import com.eltetec.utils.task.SetPswLoginTask;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SettingPassActivity
 * @Description: 设置密码
 *
 */
public class SettingPassActivity extends BaseLoginAndRegistActivity implements
		android.view.View.OnClickListener {

	/**
	 * Used as the log tag and as the analytics page name.
	 */
	private final String TAG = "SettingPassActivity";
	private Context mContext = this;
	private EditText mEditAccount = null;
	private EditText mEditAuthCode = null;
	private Button mBtnGetAuthCode = null;
	private EditText mEditPass = null;
	private Button mBtnSetPass = null;
	private TimeCount mTime = null; // 倒数器
	/**
	 * When false, the countdown shows "立即获取" instead of the seconds, and onFinish leaves the
	 * button disabled. It is set false by a phone edit that is not 11 characters or by a failed
	 * code request, and set true by a successful existence check.
	 */
	private boolean mGetAuthCodeBtnClick = true; // 检测获取验证的点击状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pass);

		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick/onFinish callbacks, which write to the button views.
		if (mTime != null) {
			mTime.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		// 顶部导航栏
		initTopbar();
		mLine.setVisibility(View.INVISIBLE);
		mMiddleText.setText("设置密码");
		mRightImage.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		mLeftText.setVisibility(View.GONE);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(this);

		mEditAccount = (EditText) findViewById(R.id.activity_setting_pass_Linear_account);
		mEditAccount.addTextChangedListener(new EditTextChangeListener());
		mEditAuthCode = (EditText) findViewById(R.id.activity_setting_pass_Linear_edittext_auth_code);
		mEditAuthCode.addTextChangedListener(new AuthCodeChangeListener());
		mBtnGetAuthCode = (Button) findViewById(R.id.activity_setting_pass_Linear_btn_get_auth);
		mBtnGetAuthCode.setOnClickListener(this);
		// Stays disabled until SetPswPhoneCheckListener reports that the number exists.
		mBtnGetAuthCode.setClickable(false);
		
		mEditPass = (EditText) findViewById(R.id.activity_setting_pass_edittext_pass);

		mBtnSetPass = (Button) findViewById(R.id.activity_setting_pass_btn);
		mBtnSetPass.setOnClickListener(this);
		// Stays disabled until PhoneCheckCodeListener reports that the code is correct.
		mBtnSetPass.setClickable(false);
		// 60000 ms in total with 1000 ms ticks, so for example 45000 ms left shows "45秒". The one
		// timer is reused: each code request calls start() on it again.
		mTime = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		// Read once here because both the get-code branch and the set-password branch need the
		// number.
		String phone = mEditAccount.getText().toString();
		
		switch (v.getId()) {

		// 返回
		case R.id.include_title_three_btn_left_image:
			finish();
			break;

		// 获取验证码
		case R.id.activity_setting_pass_Linear_btn_get_auth:
			Log.v(TAG, "phone----" + phone);
			if(StringUtil.isNull(phone)){
				ToastUtils.getToast(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			SetPswGetAuthCodeTask settingPswGetAuthCodeTask = new SetPswGetAuthCodeTask(
					mContext, phone);
			settingPswGetAuthCodeTask
					.setmSetPswGetAuthCodeListener(new SetPswGetAuthcodeListener());
			settingPswGetAuthCodeTask.execute("");
			// The countdown starts as soon as the request is sent, before any reply; a failed
			// reply is handled in SetPswGetAuthcodeListener by clearing the flag.
			mTime.start();
			break;

		// 立即设置密码
		case R.id.activity_setting_pass_btn:
			//校验密码格式
			String pass = mEditPass.getText().toString();
			String code = mEditAuthCode.getText().toString();
			// Checks run in order: password empty, phone empty, code empty, then password format.
			// An empty password gets the same message as a badly formed one.
			if (StringUtil.isNull(pass)) {
				ToastUtils.getToast(mContext, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if (StringUtil.isNull(phone)) {
				ToastUtils.getToast(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}

			if (StringUtil.isNull(code)) {
				ToastUtils.getToast(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}

			// The length test adds a minimum on top of IsPassword, so a 5-character password that
			// IsPassword accepts is still rejected here.
			if (!DataValidate.IsPassword(pass) || pass.length() < 6) {
				ToastUtils.getToast(mContext, "请输入6-16位密码", Toast.LENGTH_SHORT).show();
				break;
			}
			
			SetPswLoginTask setPswLoginTask = new SetPswLoginTask(mContext, phone, code, pass);
			setPswLoginTask.setmSetPswLoginListener(new SetPswloginListener());
			setPswLoginTask.execute("");

			break;

		}
	}
	
	/**
	 * @Description 时间计数器
	 * 
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Set on every tick and cleared only in onFinish; EditTextChangeListener reads it to
		 * decide whether to cancel.
		 */
		private boolean isStart = false;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			isStart = false;
			// Once the countdown ends, the button is re-enabled only if the flag still allows
			// requests.
			mBtnGetAuthCode.setText("重新验证");
			if (mGetAuthCodeBtnClick) {
				mBtnGetAuthCode.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isStart = true;
			// Forces the button to be disabled on every tick, which overrides any enabling done
			// between ticks.
			mBtnGetAuthCode.setClickable(false);
			if (mGetAuthCodeBtnClick) {
				mBtnGetAuthCode.setText(millisUntilFinished / 1000 + "秒");
			} else {
				mBtnGetAuthCode.setText("立即获取");
			}
		}

		public boolean isStart() {
			return isStart;
		}
	}
	
	/*
	 * 设置密码
	 */
	class SetPswloginListener implements SetPswLoginTask.SetPswLoginListener {

		@Override
		public void postSetPswLoginExec(JSONObject js) {

			Log.v(TAG, "设置密码-----js----" + js);

			// A null reply means the request produced no JSON and is shown as a generic error.
			if (js == null) {
				ToastUtils.getToast(mContext, getString(R.string.error), Toast.LENGTH_SHORT)
						.show();
			} else {
				String userName = mEditAccount.getText().toString();
				String pwd = mEditPass.getText().toString();
				try {
					// resultCode is compared as the string "200". A missing key makes getString
					// throw a JSONException, which is only printed below.
					if (js.getString("resultCode").equals("200")) {
						ResponseDo<UsersItem> responseDo = JsonUtils
								.getResult(js.toString(), UsersItem.class);

						// 存储key值、用户名、密码到SharedPreferences
						GXApplication.mAppToken = responseDo.getResult()
								.getToken();
						GXApplication.mAppUserId = responseDo.getResult()
								.getUserID();
						// The whole user record is kept as well as the separate token, id and key
						// fields.
						GXApplication.mUsersItem = responseDo.getResult();
						GXApplication.mAppKey = responseDo.getResult().getKey();
						Log.v(TAG,
								"ElteTecApplication.getIconUrl-----"
										+ GXApplication.mUsersItem.getIconUrl());

						// The private "accInfo" file receives the number, the password and the app
						// key under NAME, PSW and APPKEY.
						SharedPreferences sp = mContext.getSharedPreferences(
								"accInfo",
								Context.MODE_PRIVATE);

						SharedPreferences.Editor editor = sp.edit();
						editor.putString("NAME", userName);
						editor.putString("PSW", pwd);
						editor.putString("APPKEY",
								GXApplication.mAppKey);
						// commit writes synchronously, so the values are stored before
						// MainActivity starts.
						editor.commit();

						Log.v(TAG, "userName-----" + userName);

						// 跳转到主页面
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
						// Finishing removes this screen from the back stack, so Back from the main
						// page does not return here.
						SettingPassActivity.this.finish();

					} else {
						// optString falls back to the generic error text when the reply has no
						// message.
						ToastUtils.getToast(mContext, js.optString("message", getString(R.string.error)), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}
	
	/**
	 * 获取验证码
	 */
	class SetPswGetAuthcodeListener implements SetPswGetAuthCodeTask.SetPswGetAuthCodeListener{

		@Override
		public void postSetPswGetAuthCode(JSONObject js) {
			
			if (js == null) {
				ToastUtils.getToast(mContext, "系统异常", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// Only failure is handled; on success the countdown already started in onClick
				// keeps running.
				if (!js.getString("resultCode").equals("200")) {
					ToastUtils
							.getToast(mContext,
									js.getString("message")
											.toString(), Toast.LENGTH_SHORT).show();
					mBtnGetAuthCode.setText("立即获取");
					// With the flag cleared, the running countdown shows "立即获取" and onFinish does
					// not re-enable the button. The user must edit the number back to 11 digits so
					// that a new existence check can enable it.
					mGetAuthCodeBtnClick = false;
					mBtnGetAuthCode.setClickable(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 判断验证码是否正确
	 */
	class AuthCodeChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Fires a remote check each time the text ends at exactly 6 characters. For example,
			// deleting the sixth character leaves 5 and disables the set-password button again.
			if (s.length() == 6) {
				Log.v(TAG, "验证密码是否正确");
				String phone = mEditAccount.getText().toString();
				PhoneCodeCheckTask phoneCodeCheckTask = new PhoneCodeCheckTask(
						mContext, phone, s.toString(), 30);
				phoneCodeCheckTask
						.setmCheckPhoneCodeRegListener(new PhoneCheckCodeListener());
				phoneCodeCheckTask.execute("");

			} else {
				mBtnSetPass.setBackgroundResource(R.drawable.btn_login_reg_auth_nomal);
				mBtnSetPass.setTextColor(getResources().getColor(
						R.color.lilywhite));
				mBtnSetPass.setClickable(false);
			}
		}
	}

	/**
	 * 验证码校验结果
	 */
	class PhoneCheckCodeListener implements PhoneCodeCheckTask.CheckPhoneCodeRegisterListener {

		@Override
		public void postIsPhoneRegisterExec(JSONObject js) {

			Log.v(TAG, "js------" + js);
			if (js != null) {
				try {
					// Success only makes the button clickable; the drawable and colour are the
					// same as in the disabled branch of AuthCodeChangeListener.
					if (js.getString("resultCode").equals("200")) {

						mBtnSetPass
								.setBackgroundResource(R.drawable.btn_login_reg_auth_nomal);
						mBtnSetPass.setTextColor(getResources().getColor(
								R.color.lilywhite));
						mBtnSetPass.setClickable(true);

					} else {
						ToastUtils
								.getToast(mContext,
										js.getString(
												"message")
												.toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 校验手机号码是否存在
	 */
	class SetPswPhoneCheckListener implements SetPswIsExistPhoneTask.SetPswIsExistPhoneListener{

		@Override
		public void postSetPswIsExistPhoneExec(JSONObject js) {
			
			try{
				// The null check sits inside the try, so a missing reply shows a toast and skips
				// the key lookups.
				if(js == null){
					ToastUtils.getToast(mContext, "系统异常", Toast.LENGTH_SHORT).show();
				}else if(js.getString("resultCode").equals("200")){
					// If a countdown is still running, its next tick disables the button again.
					mBtnGetAuthCode.setClickable(true);
					mGetAuthCodeBtnClick = true;
				}else{
					ToastUtils.getToast(mContext, js.getString("message").toString(), Toast.LENGTH_SHORT).show();
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 检测手机号码
	 */
	class EditTextChangeListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
			Log.v(TAG, "s-----" + s);
			// Only a number of exactly 11 characters is checked, first locally with IsHandset and
			// then remotely.
			if (s.length() == 11) {
				if (!DataValidate.IsHandset(s.toString())) {
					ToastUtils.getToast(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					SetPswIsExistPhoneTask setPswIsExistPhoneTask = new SetPswIsExistPhoneTask(mContext, s.toString());
					setPswIsExistPhoneTask.setmSetPswIsExistPhoneListener(new SetPswPhoneCheckListener());
					setPswIsExistPhoneTask.execute("");
				}
			} else {
				// 输入的号码不是11位，但验证码不为空，清空验证码
				if (!StringUtil.isNull(mEditAuthCode.getText().toString())) {
					mEditAuthCode.setText("");
				}
				
				// Cancelling stops later ticks from overwriting the reset button state below.
				if (mTime.isStart()) {
					mTime.cancel();
				}
				
				mBtnGetAuthCode.setText("立即获取");
				// Both the flag and the button stay off until a new 11-digit number passes the
				// existence check.
				mGetAuthCodeBtnClick = false;
				mBtnGetAuthCode.setClickable(false);

			}

		}
	}

}
