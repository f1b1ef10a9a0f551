/*
 * Edits the contact phone number with a live "n/11" counter and submits it through
 * ProvinceAndCityListTask with type 4. The initial value comes from the Intent extra
 * "contactPhone". The TextWatcher caps the text and updates the counter, and onClick checks the
 * format before starting the task. On resultCode 200 CityListListen writes the number to
 * GXApplication.mUsersItem and returns it to the caller with modifyType 4. Other codes show the
 * reply's message.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.ProvinceAndCityListTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "ModifyPhoneActivity";
	private Context mContext = this;
	private EditText contactPhone;
	private ImageView back;
	private TextView tvSave;
	private TextView mTextChangeBig;
	/**
	 * Unlike the nickname screen, length here is plain String.length(), so the limit is 11 chars.
	 */
	private int MAX_NUM = 11;//最大值
	private String mCurrentPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		mCurrentPhone = (String)getIntent().getSerializableExtra("contactPhone");
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}

	private void initData() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		contactPhone = (EditText) findViewById(R.id.et_big_editbox_editarea);
		// The value is set before the watcher is attached, so it is not truncated. The counter
		// below is taken from mCurrentPhone.length() instead.
		contactPhone.setText(mCurrentPhone);
		contactPhone.addTextChangedListener(contentEtTextWatcher);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);
		mTextChangeBig = (TextView) findViewById(R.id.text_watch_change_big);
		if (mCurrentPhone==null) {
			mTextChangeBig.setText( "0" + "/" + MAX_NUM);
		} else {
			mTextChangeBig.setText(  mCurrentPhone.length()+ "/" + MAX_NUM);
		}

	}

	TextWatcher contentEtTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable editable) {
			int temp = contactPhone.getText().toString()
					.length();
			// Text longer than 11 chars is replaced by StringUtil.getContentSubStr(text, 11). That
			// setText re-fires this watcher, and the second pass refreshes the counter.
			if (temp > MAX_NUM) {
				contactPhone.setText(StringUtil.getContentSubStr(contactPhone.getText()
						.toString(), MAX_NUM));
				// Keeps the cursor at the end of the replaced text.
				contactPhone.setSelection(contactPhone.getText().toString().length());
			} else {
				mTextChangeBig.setText(temp + "/" + MAX_NUM);
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		UsersItem usersItem = new UsersItem();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_save:
			String contactPhoneStr = contactPhone.getText()
					.toString();
			// The format check runs only on non-empty text. A value StringUtil.isNull accepts
			// skips DataValidate.IsHandset and is still submitted. A non-empty value that fails
			// the check gets a toast, and nothing is submitted.
			if (!StringUtil.isNull(contactPhoneStr)&&!DataValidate.IsHandset(contactPhoneStr)) {
				ToastUtils.getToast(ModifyPhoneActivity.this, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Only the trimmed phone is set on a fresh UsersItem. The type 4 passed to the task is
			// also sent back to the caller as the modifyType extra.
			usersItem.setContactPhone(contactPhoneStr.trim());
			ProvinceAndCityListTask provinceAndCityListTask = new ProvinceAndCityListTask(
					ModifyPhoneActivity.this, usersItem, 4);
			provinceAndCityListTask.setmCityListCallBack(new CityListListen());
			provinceAndCityListTask.execute("");
			break;

		default:
			break;
		}
	}

	class CityListListen implements ProvinceAndCityListTask.CityListCallBack {
		@Override
		public void postUserMainExec(JSONObject result) {
			// The raw result is logged before any check, including when it is null.
			Log.v(TAG, "result===" + result);
			if (result != null) {
				try {
					// On success the caller receives contactPhone and modifyType 4 with result
					// code 1000005. Other codes toast the reply's message. A null result or a
					// JSONException leaves the screen open.
					if (result.getInt("resultCode") == 200) {
						//更新本地保存的数据
						GXApplication.mUsersItem.setContactPhone(contactPhone.getText().toString().trim());
						Intent intent = new Intent();
						intent.putExtra("contactPhone", contactPhone.getText()
								.toString().trim());
						intent.putExtra("modifyType",4);
						setResult(1000005, intent);
						finish();
						//更新本地保存的数据
						GXApplication.mUsersItem.setContactPhone(contactPhone.getText().toString()
								.trim());
					} else {
						ToastUtils.getToast(ModifyPhoneActivity.this,
								result.getString("message").toString(),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

}
