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
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.ProvinceAndCityListTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改职业。通过 ProvinceAndCityListTask type 6 保存，成功后返回 1000005，
 * 带 "industry" 和 "modifyType" 6。
 */
public class ModifyJobActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = "ModifyJobActivity";
	private Context mContext = this;
	private EditText industry;
	private ImageView back;
	private TextView tvSave;
	private TextView mTextChangeBig;
	private int MAX_NUM = 10;// 最大值
	private String mIndustry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_job);
		mIndustry = getIntent().getStringExtra("industry");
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
		industry = (EditText) findViewById(R.id.et_big_editbox_editarea);
		industry.setText(mIndustry);
		industry.addTextChangedListener(contentEtTextWatcher);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvSave.setOnClickListener(this);
		mTextChangeBig = (TextView) findViewById(R.id.text_watch_change_big_job);
		mTextChangeBig.setText(StringUtil.getStrLength(industry.getText()
				.toString()) + "/" + MAX_NUM);
	}

	TextWatcher contentEtTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable editable) {
			int temp = StringUtil.getStrLength(industry.getText().toString());
			if (temp > MAX_NUM) {
				industry.setText(StringUtil.getContentSubStr(industry.getText()
						.toString(), MAX_NUM));
				industry.setSelection(industry.getText().toString().length());
			} else {
				mTextChangeBig.setText(temp + "/" + MAX_NUM);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_save:
			UsersItem usersItem = new UsersItem();
			usersItem.setIndustry(industry.getText().toString().trim());
			ProvinceAndCityListTask provinceAndCityListTask = new ProvinceAndCityListTask(
					ModifyJobActivity.this, usersItem, 6);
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
			Log.v(TAG, "result===" + result);
			if (result != null) {
				try {
					if (result.getInt("resultCode") == 200) {
						// 更新本地保存的数据
						String value = industry.getText().toString().trim();
						GXApplication.mUsersItem.setIndustry(value);
						Intent intent = new Intent();
						intent.putExtra("industry", value);
						intent.putExtra("modifyType", 6);
						setResult(1000005, intent);
						finish();
					} else {
						ToastUtils.getToast(ModifyJobActivity.this,
								result.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
