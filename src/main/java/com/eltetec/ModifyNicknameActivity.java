/*
 * Lets the user edit a nickname with a live "n/6" counter and submits it through
 * ProvinceAndCityListTask. The starting value comes from the launching Intent. The TextWatcher
 * caps the input and refreshes the counter. onClick rejects empty input and starts the task, and
 * CityListListen handles its JSON reply: on resultCode 200 it updates GXApplication.mUsersItem,
 * returns the nickname and closes the screen.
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
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.ProvinceAndCityListTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNicknameActivity extends BaseActivity implements
		View.OnClickListener {
	private Context mContext = this;
	private final String TAG = "ModifyNicknameActivity";
	private EditText nickname;
	private ImageView back;
	private TextView tvSave;
	private TextView mTextChangeBig;
	/**
	 * The limit is compared with StringUtil.getStrLength, not String.length, so it counts whatever
	 * units that helper counts.
	 */
	private int MAX_NUM = 6;
	private String mCurrentNickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname);
		// The current nickname is read as a String extra under the key "UsersItem". It is null
		// when the caller sends none.
		mCurrentNickname = (String)getIntent().getSerializableExtra("UsersItem");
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
		nickname = (EditText) findViewById(R.id.et_big_editbox_editarea);
		// The text is set before the watcher is attached, so loading the initial value skips the
		// truncation logic. That is why the counter is set by hand below.
		nickname.setText(mCurrentNickname);
		nickname.addTextChangedListener(contentEtTextWatcher);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);
		mTextChangeBig = (TextView) findViewById(R.id.text_watch_change_big);
		int temp = StringUtil.getStrLength(nickname.getText().toString());
		if (mCurrentNickname==null) {
			mTextChangeBig.setText("0" + "/" +MAX_NUM);
		} else {
			mTextChangeBig.setText(temp + "/" + MAX_NUM);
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
			int temp = StringUtil.getStrLength(nickname.getText().toString());
			// Over-long text is replaced by StringUtil.getContentSubStr(text, 6). setText fires
			// this watcher again, and only that second pass, if within the limit, updates the
			// counter. This branch leaves it unchanged.
			if (temp > MAX_NUM) {
				nickname.setText(StringUtil.getContentSubStr(nickname.getText()
						.toString(), MAX_NUM));
				// Puts the cursor at the end of the shortened text so typing continues there.
				nickname.setSelection(nickname.getText().toString().length());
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
			String nickName = nickname.getText().toString();
			// An empty nickname gets a toast, and break leaves the switch before any task is
			// built.
			if (StringUtil.isNull(nickName)) {
				ToastUtils.getToast(ModifyNicknameActivity.this, "昵称不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			usersItem.setNickName(nickName.trim());
			// The task is built with type 1 here; the phone and city screens pass 4 and 3.
			ProvinceAndCityListTask provinceAndCityListTask = new ProvinceAndCityListTask(ModifyNicknameActivity.this, usersItem, 1);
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
			// A null result is ignored and the screen stays open. A JSONException, for example a
			// missing resultCode or message, is only printed.
			if (result != null) {
				try {
					if (result.getInt("resultCode") == 200) {
						//更新本地保存的数据
						GXApplication.mUsersItem.setNickName(nickname.getText().toString().trim());
						// The stored and returned nickname is read again from the field and
						// trimmed. The caller gets it under "nickname" with result code 1000005.
						Intent intent = new Intent();
						intent.putExtra("nickname", nickname.getText()
								.toString().trim());
						setResult(1000005, intent);
						finish();
					} else {
						ToastUtils.getToast(ModifyNicknameActivity.this,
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
