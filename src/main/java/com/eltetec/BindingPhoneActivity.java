/*
 * Binds a phone number to the current user through a code-verification flow. Typing an
 * 11-character number that passes DataValidate.IsHandset triggers IsPhoneRegisterTask, and a 200
 * reply enables the get-code button. That button sends PhoneCodeRegisterTask and runs a 60-second
 * TimeCount that relabels and locks the button. Submitting phone and code runs BindPhoneTask; a
 * 200 reply writes the phone into the shared GXApplication.mUsersItem, returns it to the caller
 * under result code 10008 and closes the screen. The flag mGetAuthCodeBtnClick, shared by the text
 * watcher, the check reply and the timer, decides whether the button may be re-enabled and what a
 * tick shows.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.BindPhoneTask;
import com.eltetec.utils.task.IsPhoneRegisterTask;
import com.eltetec.utils.task.PhoneCodeRegisterTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener
{

	private final String TAG = "BindingPhoneActivity";

	private Context mContext = this;
	private Button mBtnGetAuthCode = null;
	private EditText mEditAccount = null;
	private EditText mEditAuthCode;
	private Button mBtnRegister;
	private TimeCount mTime;
	/**
	 * Set when the registration check accepts the number and cleared whenever the length leaves
	 * 11, so timer callbacks neither show seconds nor re-enable the button for an unchecked
	 * number.
	 */
	private boolean mGetAuthCodeBtnClick = true;
	private TextView mTextBindPhoneAgre = null;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		initData();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy()
	{
		// A CountDownTimer keeps posting callbacks until cancelled; cancelling here stops them
		// from touching the button after the activity is destroyed.
		if (mTime != null)
		{
			mTime.cancel();
		}
		super.onDestroy();
	}

	private void initData()
	{
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mEditAccount = (EditText) findViewById(R.id.activity_register_Linear_account);
		mEditAccount.addTextChangedListener(new EditTextChangeListener());

		mBtnGetAuthCode = (Button) findViewById(R.id.activity_register_Linear_btn_get_auth);
		mBtnGetAuthCode.setOnClickListener(this);
		mBtnGetAuthCode.setClickable(true);

		mEditAuthCode = (EditText) findViewById(R.id.activity_register_Linear_edittext_auth_code);

		mBtnRegister = (Button) findViewById(R.id.activity_register_btn);
		mBtnRegister.setOnClickListener(this);

		mTextBindPhoneAgre = (TextView) findViewById(R.id.activity_bind_phone_agre);
		mTextBindPhoneAgre.setOnClickListener(this);
		mTextBindPhoneAgre.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Runs for 60 000 ms in total with one tick every 1 000 ms, so the button counts down over
		// one minute.
		mTime = new TimeCount(60 * 1000, 1000);
	}

	@Override
	public void onClick(View v)
	{
		// Read once for every click, including back, so each branch sees the same text.
		String phone = mEditAccount.getText().toString();
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.activity_register_Linear_btn_get_auth:
			// Only emptiness is checked here; the 11-character format check happens in the text
			// watcher.
			if (StringUtil.isNull(phone))
			{
				ToastUtils.getToast(BindingPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			PhoneCodeRegisterTask phoneCodeReg = new PhoneCodeRegisterTask(BindingPhoneActivity.this, phone);
			phoneCodeReg.setmPhoneCodeRegisterListener(new PhoneCodeRegListener());
			phoneCodeReg.execute("");
			// The countdown starts as soon as the request is queued. PhoneCodeRegListener stops it
			// and shows the reason when the code was not sent.
			mTime.start();
			break;
		case R.id.activity_bind_phone_agre:
			Intent intentWebView = new Intent(this,WebviewActivity.class);
			intentWebView.putExtra("url", "http://wap.company.example/views/common/user_agree.html");
			intentWebView.putExtra("title", "用户许可协议");
			intentWebView.putExtra("isShare", 1);
			this.startActivity(intentWebView);
			break;
		case R.id.activity_register_btn:
			String authCode = mEditAuthCode.getText().toString();

			// Both fields must be non-empty; beyond that, the code is not checked locally.
			if (StringUtil.isNull(phone))
			{
				ToastUtils.getToast(BindingPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtil.isNull(authCode))
			{
				ToastUtils.getToast(BindingPhoneActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			BindPhoneTask bindphoneTask = new BindPhoneTask(BindingPhoneActivity.this, phone, authCode);
			bindphoneTask.setmBindPhoneCallBack(new BindPhoneListener());
			bindphoneTask.execute("");
			break;

		default:
			break;
		}
	}

	class EditTextChangeListener implements TextWatcher
	{

		// 输入字符数有变化时回调
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		// 输入框的文字正在改变
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		// 输入完文字之后回调
		@Override
		public void afterTextChanged(Editable s)
		{
			int length = s.length();

			// Exactly 11 characters triggers a format check and, if it passes, a server query. A
			// twelfth character or a deletion leads to the reset branch.
			if (length == 11)
			{
				if (DataValidate.IsHandset(s.toString()))
				{
					IsPhoneRegisterTask isPhoneReg = new IsPhoneRegisterTask(BindingPhoneActivity.this, s.toString());
					isPhoneReg.setmIsPhoneRegisterListener(new IsPhoneRegListener());
					isPhoneReg.execute("");
				}
				else
				{
					ToastUtils.getToast(BindingPhoneActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// Any length other than 11 invalidates a code sent for the previous number. The
				// code field is cleared, a running countdown is cancelled, and the button stays
				// locked until a new number passes the check.
				if (!StringUtil.isNull(mEditAuthCode.getText().toString()))
				{
					mEditAuthCode.setText("");
				}
				if (mTime.isStart())
				{
					mTime.cancel();
				}
				mBtnGetAuthCode.setText("立即获取");
				mGetAuthCodeBtnClick = false;
				mBtnGetAuthCode.setClickable(false);

			}
		}
	}

	class IsPhoneRegListener implements IsPhoneRegisterTask.IsPhoneRegisterListener
	{

		@Override
		public void postIsPhoneRegisterExec(JSONObject js)
		{

			// -----判断手机是否被注册------
			Log.v(TAG, "js--判断手机号---" + js);
			if (js != null)
			{
				try
				{
					if (js.getString("resultCode").equals("200"))
					{
						// A 200 reply unlocks the get-code button and restyles the submit button
						// as active; any other code shows the server message and changes nothing.
						mBtnGetAuthCode.setClickable(true);
						mGetAuthCodeBtnClick = true;
						mBtnRegister.setBackgroundResource(R.drawable.btn_login_reg_auth_nomal);
						mBtnRegister.setTextColor(getResources().getColor(R.color.lilywhite));
					}
					else
					{
						ToastUtils.getToast(BindingPhoneActivity.this, js.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	class PhoneCodeRegListener implements PhoneCodeRegisterTask.PhoneCodeRegisterListener
	{
		@Override
		public void postIsPhoneRegisterExec(JSONObject js)
		{
			Log.v(TAG, "js===验证码=======" + js);
			// optString returns an empty string for a missing resultCode, so a reply without it
			// counts as a failure instead of throwing.
			if (js == null || !js.optString("resultCode").equals("200"))
			{
				mTime.cancel();
				// cancel does not invoke onFinish, so it is called directly here. This clears
				// isStart, sets the retry label and re-enables the button when the number was
				// accepted.
				mTime.onFinish();
				ToastUtils.getToast(BindingPhoneActivity.this, js == null ? getString(R.string.error) : js.optString("message", getString(R.string.error)), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class BindPhoneListener implements BindPhoneTask.BindPhoneCallBack
	{
		@Override
		public void postBindPhoneExec(JSONObject js)
		{
			if (js == null)
			{
				ToastUtils.getToast(BindingPhoneActivity.this, BindingPhoneActivity.this.getString(R.string.error), Toast.LENGTH_SHORT).show();
			}
			else
			{
				try
				{
					if (js.getString("resultCode").equals("200"))
					{
						// Updates the user object shared across the app, so other code reading it
						// sees the new phone.
						GXApplication.mUsersItem.setPhone(mEditAccount.getText().toString().trim());
						Intent intent = new Intent();
						intent.putExtra("phone", mEditAccount.getText().toString().trim());
						// The caller receives the trimmed phone under the extra phone and the
						// result code 10008 before the screen closes.
						BindingPhoneActivity.this.setResult(10008, intent);
						BindingPhoneActivity.this.finish();
					}
					else
					{
						ToastUtils.getToast(BindingPhoneActivity.this, js.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}

	}
	
	class TimeCount extends CountDownTimer
	{
		/**
		 * Set by each tick and cleared by onFinish; cancel alone leaves it unchanged.
		 */
		private boolean isStart = false;
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			isStart = false;
			mBtnGetAuthCode.setText("重新验证");
			if (mGetAuthCodeBtnClick)
			{
				mBtnGetAuthCode.setClickable(true);
			}

		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			isStart = true;
			// Each tick locks the button again, so a click cannot resend the request while the
			// count runs.
			mBtnGetAuthCode.setClickable(false);
			if (mGetAuthCodeBtnClick)
			{
				// Integer division floors the remaining time, e.g. 42 700 ms shows as 42 followed
				// by the seconds suffix.
				mBtnGetAuthCode.setText(millisUntilFinished / 1000 + "秒");
			}
			else
			{
				// When the flag is false, the count is hidden and the initial prompt label is
				// shown instead.
				mBtnGetAuthCode.setText("立即获取");
			}
		}

		public boolean isStart()
		{
			return isStart;
		}

	}

}
