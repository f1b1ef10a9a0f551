/*
 * Drives a phone-number sign-up screen where each step unlocks the next: an 11-digit valid number
 * is checked against the server, and only if it is free does the get-code button become usable. A
 * 60-second countdown throttles code requests, and a 6-digit code is verified remotely before the
 * register button is enabled. The watchers, task listeners and the TimeCount timer share the
 * button states and the mGetAuthCodeBtnClick flag, so each stage's callback sets what the next
 * stage reads. A successful registration stores the returned user in GXApplication and in
 * preferences, then opens the main screen.
 */
package com.eltetec.loginregister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.MainActivity;
import com.eltetec.R;
import com.eltetec.UnLoginWebviewActivity;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseLoginAndRegistActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.IsPhoneRegisterTask;
import com.eltetec.utils.task.PhoneCodeCheckTask;
import com.eltetec.utils.task.PhoneCodeRegisterTask;
import com.eltetec.utils.task.RegisterTask;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseLoginAndRegistActivity implements
		View.OnClickListener {

	/**
	 * Used both as the log tag and as the analytics page name in onResume and onPause.
	 */
	private final String TAG = "RegisterActivity";
	private Context mContext = this;

	/**
	 * 手机号，验证码，密码输入框
	 */
	private EditText mEditAccount = null;
	/**
	 * Filled by the user only after a code is requested; cleared whenever the phone number stops
	 * being 11 characters.
	 */
	private EditText mEditAuthCode = null;
	private Button mBtnGetAuthCode = null;
	private EditText mEditPass = null;

	/**
	 * 点击注册按钮
	 */
	private Button mBtnRegister = null;
	/**
	 * 用户协议
	 */
	private TextView mTextUserPermissionDeal = null;

	/* 定义一个倒计时的内部类 */
	private TimeCount mTime;

	// 验证码按钮是否可以点击
	private boolean mGetAuthCodeBtnClick = true;

	/**
	 * Inflates the layout before initTopbar and initView, because both look up views that exist
	 * only after setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initTopbar();
		initView();
	}

	/**
	 * Page start and resume are paired with the page end and pause calls in onPause, so each visit
	 * to this screen is reported as one page view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Cancelling the countdown first stops pending ticks from updating the get-code button after
	 * the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		if (mTime != null) {
			mTime.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Hides the unused title-bar parts so that only the back image and the title remain.
	 */
	private void initView() {
		mLine.setVisibility(View.INVISIBLE);
		mMiddleText.setText("注册");
		mRightImage.setVisibility(View.GONE);
		mRightText.setVisibility(View.GONE);
		mLeftText.setVisibility(View.GONE);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftImage.setImageResource(R.drawable.btn_back_drawable);
		mLeftImage.setOnClickListener(this);
		mEditAccount = (EditText) findViewById(R.id.activity_register_Linear_account);
		mEditAccount.addTextChangedListener(new EditTextChangeListener());
		mEditAuthCode = (EditText) findViewById(R.id.activity_register_Linear_edittext_auth_code);
		mEditAuthCode.addTextChangedListener(new AuthCodeChangeListener());
		mBtnGetAuthCode = (Button) findViewById(R.id.activity_register_Linear_btn_get_auth);
		mBtnGetAuthCode.setOnClickListener(this);
		// Android's setOnClickListener makes a view clickable, so this disable must come after it;
		// the button stays locked until IsPhoneRegListener approves the number.
		mBtnGetAuthCode.setClickable(false);
		mEditPass = (EditText) findViewById(R.id.activity_register_edittext_pass);
		mBtnRegister = (Button) findViewById(R.id.activity_register_btn);
		mBtnRegister.setOnClickListener(this);
		// Same ordering as the get-code button; register stays locked until PhoneCheckCodeListener
		// accepts a 6-digit code.
		mBtnRegister.setClickable(false);
		mTextUserPermissionDeal = (TextView) findViewById(R.id.activity_register_text_user_permission_deal);
		mTextUserPermissionDeal.setOnClickListener(this);
		mTextUserPermissionDeal.getPaint().setFlags(
				Paint.UNDERLINE_TEXT_FLAG); // 下划线

		/* 总共60秒，没1秒 执行计时一次 */
		mTime = new TimeCount(60000, 1000);

	}

	/**
	 * The phone text is read once up front because both the get-code and the register branches
	 * need it.
	 */
	@Override
	public void onClick(View v) {

		String phone = mEditAccount.getText().toString();
		switch (v.getId()) {

		case R.id.activity_register_Linear_btn_get_auth: {

			Log.v(TAG, "phone----" + phone);
			if (StringUtil.isNull(phone)) {
				ToastUtils.getToast(mContext, "请输入手机号", Toast.LENGTH_SHORT)
						.show();
			} else {
				// 执行获取验证码任务
				PhoneCodeRegisterTask phoneCodeRegisterTask = new PhoneCodeRegisterTask(
						mContext, phone);
				phoneCodeRegisterTask
						.setmPhoneCodeRegisterListener(new PhoneCodeRegListener());
				// The countdown starts at once, without waiting for the server, so repeated taps
				// are blocked while the request runs; PhoneCodeRegListener stops it again if the
				// request fails.
				phoneCodeRegisterTask.execute("");
				
				mTime.start();// 开始计时
			}
		}
			break;
		case R.id.activity_register_btn: {

			String pass = mEditPass.getText().toString();
			String code = mEditAuthCode.getText().toString();

			// Empty fields are reported in the order password, phone, code, and only the first
			// missing one is shown.
			if (StringUtil.isNull(pass)) {
				ToastUtils.getToast(mContext, "请输入6-16位密码",
						Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isNull(phone)) {
				ToastUtils.getToast(mContext, "请输入手机号", Toast.LENGTH_SHORT)
						.show();
			} else if (StringUtil.isNull(code)) {
				ToastUtils.getToast(mContext, "请输入验证码", Toast.LENGTH_SHORT)
						.show();
			} else {
				Log.v(TAG,
						"!DataValidate.IsPassword(pass)==="
								+ !DataValidate.IsPassword(pass));

				// IsPassword is combined with a minimum length of 6, so a 5-character password is
				// refused here even if IsPassword would accept it.
				if (!DataValidate.IsPassword(pass) || pass.length() < 6) {
					ToastUtils.getToast(mContext, "请输入6-16位密码",
							Toast.LENGTH_SHORT).show();
				} else {
					// 执行手机注册任务
					RegisterTask registerTask = new RegisterTask(mContext,
							phone, code, pass);
					registerTask.setmPhoneRegListener(new PhoneRegisterListener());
					registerTask.execute("");
				}
			}

		}
			break;

		// Opens the user agreement in a web page screen that does not require a login, passing its
		// title and a share flag of 1.
		case R.id.activity_register_text_user_permission_deal: {

			Log.v(TAG, "22222222222222222222222222222222");
			Intent intentWebView = new Intent(mContext,
					UnLoginWebviewActivity.class);
			intentWebView.putExtra("url",
					"http://wap.app.example/views/common/user_agree.html");
			intentWebView.putExtra("title", "用户许可协议");
			intentWebView.putExtra("isShare", 1);
			startActivity(intentWebView);
		}
			break;

		case R.id.include_title_three_btn_left_image:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 验证码改变监听器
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

		/**
		 * Any code length other than 6, including a field cleared by the phone watcher, locks the
		 * register button again, so editing a verified code makes it unverified.
		 */
		@Override
		public void afterTextChanged(Editable s) {

			// 验证码输满6位时校验，否则注册按钮不可点击
			if (s.length() == 6) {
				Log.v(TAG, "验证密码是否正确");
				String phone = mEditAccount.getText().toString();
				PhoneCodeCheckTask phoneCodeCheckTask = new PhoneCodeCheckTask(
						mContext, phone, s.toString(), 10);
				phoneCodeCheckTask
						.setmCheckPhoneCodeRegListener(new PhoneCheckCodeListener());
				phoneCodeCheckTask.execute("");

			} else {
				mBtnRegister
						.setBackgroundResource(R.drawable.btn_login_reg_auth_nomal);
				mBtnRegister.setTextColor(getResources().getColor(
						R.color.lilywhite));
				mBtnRegister.setClickable(false);
			}

		}
	}

	/**
	 * 校验验证码回调
	 */
	class PhoneCheckCodeListener implements
			PhoneCodeCheckTask.CheckPhoneCodeRegisterListener {

		@Override
		public void postIsPhoneRegisterExec(JSONObject js) {

			Log.v(TAG, "js------"
					+ js);
			// A null response leaves the register button locked and shows nothing.
			if (js != null) {

				try {

					if (js.getString("resultCode").equals("200")) {
						// 能点击
						mBtnRegister
								.setBackgroundResource(R.drawable.btn_login_reg_auth_nomal);
						mBtnRegister.setTextColor(getResources().getColor(
								R.color.lilywhite));
						mBtnRegister.setClickable(true);

					} else {
						ToastUtils.getToast(mContext,
								js.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 手机号改变监听器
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

		/**
		 * Only the exact length 11 triggers validation; every other length, shorter or longer,
		 * resets the code step.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			Log.v(TAG, "s-----" + s);

			if (s.length() == 11) {
				if (!DataValidate.IsHandset(s.toString())) {
					ToastUtils
							.getToast(mContext, "请输入正确的手机号",
									Toast.LENGTH_SHORT).show();
				} else {
					// 请求数据，判断手机号是否被注册
					IsPhoneRegisterTask isPhoneRegisterTask = new IsPhoneRegisterTask(
							mContext, s.toString());
					isPhoneRegisterTask
							.setmIsPhoneRegisterListener(new IsPhoneRegListener());
					isPhoneRegisterTask.execute("");
				}
			} else {

				// 如果验证码有填写，则清空
				if (!StringUtil.isNull(mEditAuthCode.getText().toString())) {
					
					// Clearing the code also fires AuthCodeChangeListener with length 0, which
					// locks the register button.
					mEditAuthCode.setText("");
				}

				// 如果手机号少于11位数，说明手机号未输入完成，
				// 则将输入的验证码清空
				// 将计时重置
				if (mTime.isStart()) {
					mTime.cancel();
				}
				// 立即获取按钮
				mBtnGetAuthCode.setText("立即获取");
				// With the flag false, any tick still pending shows the default text instead of
				// seconds, and onFinish will not re-enable the button.
				mGetAuthCodeBtnClick = false;
				mBtnGetAuthCode.setClickable(false);
			}

		}
	}

	/**
	 * 查手机号是否被注册
	 */
	class IsPhoneRegListener implements IsPhoneRegisterTask.IsPhoneRegisterListener {

		/**
		 * A 200 result means the number may be used for sign-up; it unlocks the get-code button
		 * and sets the flag that TimeCount checks before re-enabling it.
		 */
		@Override
		public void postIsPhoneRegisterExec(JSONObject js) {
			Log.v(TAG, "js--判断手机号---" + js);

			if (js != null) {
				try {
					if (js.getString("resultCode").equals("200")) {
						// 能点击
						mBtnGetAuthCode.setClickable(true);
						mGetAuthCodeBtnClick = true;
					} else {
						ToastUtils.getToast(mContext,
								js.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 获取验证码回调
	 */
	class PhoneCodeRegListener implements PhoneCodeRegisterTask.PhoneCodeRegisterListener {

		@Override
		public void postIsPhoneRegisterExec(JSONObject js) {

			Log.v(TAG, "js===验证码=======" + js);

			// optString is used so that a response missing resultCode counts as a failure instead
			// of throwing.
			if (js == null || !js.optString("resultCode").equals("200")) {
				// 获取失败，停止计时并提示
				mTime.cancel();
				// cancel does not call onFinish, so it is called by hand to show the retry text
				// and unlock the button at once instead of waiting out the 60 seconds.
				mTime.onFinish();
				ToastUtils.getToast(mContext,
						js == null ? getString(R.string.error)
								: js.optString("message", getString(R.string.error)),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * 注册回调
	 */
	class PhoneRegisterListener implements RegisterTask.PhoneRegListener {

		@Override
		public void postPhoneRegExec(JSONObject js) {


			Log.v(TAG, "js--手机注册---" + js);

			if (js == null) {

				ToastUtils.getToast(mContext, getString(R.string.error),
						Toast.LENGTH_SHORT).show();
			} else {
				// Phone and password are read again from the fields at response time to be saved
				// with the new key.
				String userName = mEditAccount.getText().toString();
				String pwd = mEditPass.getText().toString();

				try {
					if (js.getString("resultCode").equals("200")) {

						// The user item from the response gives the token, user id and key kept in
						// GXApplication for later requests.
						ResponseDo<UsersItem> responseDo = JsonUtils
								.getResult(js.toString(),UsersItem.class);
						// 存储key
						GXApplication.mAppToken = responseDo.getResult()
								.getToken();
						GXApplication.mAppUserId = responseDo.getResult().getUserID();

						GXApplication.mUsersItem = responseDo.getResult();
						GXApplication.mAppKey = responseDo.getResult().getKey();
						Log.v(TAG, "ElteTecApplication.getIconUrl-----"
								+ GXApplication.mUsersItem.getIconUrl());

						// 存储用户名，密码，key
						SharedPreferences sp = mContext.getSharedPreferences(
								"accInfo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("NAME", userName);
						editor.putString("PSW", pwd);
						editor.putString("APPKEY", GXApplication.mAppKey);
						// commit writes synchronously, so the saved login exists before the main
						// screen starts.
						editor.commit();

						Log.v(TAG, "userName-----" + userName);
						// 进入主页
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
						// finish removes this screen, so going back from the main screen does not
						// return to the sign-up form.
						finish();

					} else {

						ToastUtils.getToast(mContext,
								js.optString("message", getString(R.string.error)),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Set true by each tick and false in onFinish; the phone watcher reads it to decide
		 * whether to cancel the countdown.
		 */
		private boolean isStart = false;

		/**
		 * Built with 60000 and 1000 in initView, giving one tick per second for a minute.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			isStart = false;
			mBtnGetAuthCode.setText("重新验证");
			if (mGetAuthCodeBtnClick) {
				mBtnGetAuthCode.setClickable(true);
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			isStart = true;
			// Every tick re-locks the button, so nothing else can unlock it while the countdown
			// runs.
			mBtnGetAuthCode.setClickable(false);
			if (mGetAuthCodeBtnClick) {
				// Shows whole seconds left, e.g. 59000 ms remaining gives 59000 / 1000 = 59, shown
				// as "59秒".
				mBtnGetAuthCode.setText((millisUntilFinished / 1000) + "秒");
			} else {
				mBtnGetAuthCode.setText("立即获取");
			}
		}

		public boolean isStart() {
			return isStart;
		}
	}

}
