/*
 * Runs the settings screen, with rows for going back, binding a phone, opening the about page and
 * logging out. A bound phone number is shown, and its row is made unclickable. The binding
 * screen's result can update that number. Logging out shows a progress dialog and runs
 * LoginOutTask. On a "200" reply, logOut clears the signed-in user's global state and saved
 * credentials, closes other activities and opens LoginActivity.
 */
package com.eltetec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseActivity;
import com.eltetec.loginregister.LoginActivity;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.comm.ElteTecActivityManager;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.LoginOutTask;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener  {
	private final String TAG = "SettingsActivity";
	
	private Context mContext = this;
	private ImageView back;
	//绑定手机
	private LinearLayout boundPhone;
	//关于观信
	private LinearLayout aboutLl;
	private TextView tvLogout;
	//设置已经绑定的手机
	private TextView phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
		MobclickAgent.onResume(mContext);          //统计时长
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}
	
	
	/**
	 * Must run after setContentView, since every view here is looked up in activity_settings.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		boundPhone = (LinearLayout) findViewById(R.id.settings_bound_phone);
		boundPhone.setOnClickListener(this);
		
		aboutLl = (LinearLayout) findViewById(R.id.settings_about_ll);
		aboutLl.setOnClickListener(this);
		
		tvLogout = (TextView) findViewById(R.id.logout);
		tvLogout.setOnClickListener(this);
		
		phone = (TextView) findViewById(R.id.phone);
		
		// 已绑定手机时不可再点击绑定
		if(!StringUtil.isNull(GXApplication.mUsersItem.getPhone())){
			phone.setText(GXApplication.mUsersItem.getPhone());
			boundPhone.setClickable(false);
		}
		else{
			boundPhone.setClickable(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		// One Intent is created up front and given a target only in the branches that start an
		// activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.settings_bound_phone:
			intent.setClass(SettingsActivity.this, BindingPhoneActivity.class);
			// Request code 10000 is matched in onActivityResult to show the newly bound number.
			startActivityForResult(intent, 10000);
			break;
		case R.id.settings_about_ll:
			intent.setClass(SettingsActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.logout:
			// The dialog is shown before the task starts and is stopped in LogOutListener once the
			// reply arrives.
			CustomProgressDialog.createDialog(this, "");
			LoginOutTask logOut = new LoginOutTask(this);
			logOut.setmLoginCallBack(new LogOutListener());
			logOut.execute("");
			break;
		default:
			break;
		}

	}	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the presence of returned data is checked, not resultCode; a "phone" extra of null
		// leaves the shown number unchanged.
		if (data != null) {				
			switch (requestCode) {			
			case 10000:
				String str = data.getStringExtra("phone");
				if (str != null) {
					phone.setText(str);
				}
				break;
			default:
				break;
			}
		}
	}	

	class LogOutListener implements LoginOutTask.LoginOutCallBack {
		@Override
		public void postLoginOutExec(JSONObject result) {
			Log.v("TAG", "result====退出========"+result);
			// The dialog is stopped before the result is inspected, so it also closes when the
			// result is null.
			CustomProgressDialog.stopProgressDialog();
			if(result !=null){
				try {
					// Any code other than "200" shows the server's "message" text; a missing key
					// raises JSONException, which is only printed.
					if(result.getString("resultCode").equals("200")){
						//清除用户信息
						logOut();
					}
					else{
						ToastUtils.getToast(SettingsActivity.this,
								result.getString("message").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Resets the user, id, token, key, address and cid globals so no signed-in state remains. It
	 * also removes the saved NAME and PSW from "accInfo", which keeps them from being used again.
	 */
	private void logOut() {
		GXApplication.mUsersItem = null;
		GXApplication.mAppUserId = 0;
		GXApplication.mAppToken = "";
		GXApplication.mAppKey = "";
		GXApplication.mAddress = ""; 
		GXApplication.mCid = "";
		
		SharedPreferences sp = getSharedPreferences("accInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("NAME");
		editor.remove("PSW");
		// commit writes the removals synchronously before the activities are closed.
		editor.commit();
		// Other activities are closed first and this one finishes afterwards, so LoginActivity is
		// left as the screen the user sees.
		ElteTecActivityManager.finishOtherActivity(SettingsActivity.class);
		finish();
		Intent intent = new Intent();
		intent.setClass(SettingsActivity.this, LoginActivity.class);
		startActivity(intent);
	}
}
