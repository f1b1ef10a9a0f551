/*
 * Shows four notification toggles and saves every change to both the app-wide settings object and
 * the "stSpFile" preferences. init loads the stored values while only the gravity listener is
 * attached, then swaps in the save listener, so loading never writes the values back. Each later
 * toggle aligns its text and copies all four toggle states into MyApp and SPUtil. The title's
 * finish button closes the screen, and a dialog-confirmed logout path clears the user and opens
 * login.
 */
package com.eltetec.ui.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.eltetec.R;
import com.eltetec.bean.BeanSetting;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.register.ActivityRegLogin;
import com.eltetec.ui.view.CustomAlertDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.SPUtil;

public class ActivityMoreNotify extends ActivityProgressBase implements View.OnClickListener{
	
	private CustomAlertDialog alertDialog = null;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ActivityMoreNotify.this.message_call) {
			}
		};
	};

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_more_setting_notify);
		initTitle();
		init();
	}	

	
	private final static int REQUEST_CODE_TECENT = 1;
	private final static int REQUEST_CODE_SINA = 2;
	
	private void init() {
		// The same preferences file name is used by the save listener, so loaded and saved values
		// match.
		SPUtil spUtil = new SPUtil(mContext, "stSpFile");
		mSignBtn = (ToggleButton)findViewById(R.id.btn_sign);
		mSeekHelpBtn = (ToggleButton)findViewById(R.id.btn_seekhelp);
		mContentBtn = (ToggleButton)findViewById(R.id.btn_content);
		mFollowBtn = (ToggleButton)findViewById(R.id.btn_follow);			
		mSignBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mSeekHelpBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mContentBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mFollowBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// setChecked fires the listener only when the state actually changes, so a toggle stored
		// as unchecked keeps its layout gravity.
		mSignBtn.setChecked(spUtil.getNotifySign());
		mSeekHelpBtn.setChecked(spUtil.getNotifySeekHelp());
		mContentBtn.setChecked(spUtil.getNotifyContent());
		mFollowBtn.setChecked(spUtil.getNotifyFollow());
		// Attached only after the stored values are set, so loading triggers no save.
		mSignBtn.setOnCheckedChangeListener(mSaveCheckedChangeListener);
		mSeekHelpBtn.setOnCheckedChangeListener(mSaveCheckedChangeListener);
		mContentBtn.setOnCheckedChangeListener(mSaveCheckedChangeListener);
		mFollowBtn.setOnCheckedChangeListener(mSaveCheckedChangeListener);
	}

	/**
	 * Aligns the toggle text: left when checked, right when unchecked.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				buttonView.setGravity(android.view.Gravity.LEFT|android.view.Gravity.CENTER_VERTICAL);
			}
			else {
				buttonView.setGravity(android.view.Gravity.RIGHT|android.view.Gravity.CENTER_VERTICAL);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(mContext, ActivityMoreOtherProfile.class);
		switch (v.getId()) {
		case R.id.logout:
			alertLogout();
			break;
		// This id is the title's right button, wired to this listener in initTitle as the finish
		// button.
		case R.id.title_right_text:
			finish();
			break;
		// Reached from the OK button of the dialog that alertLogout shows.
		case R.id.btn_dialog_ok:
			logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Assigned in init and read by the save listener to collect all four states.
	 */
	private ToggleButton mSignBtn,mSeekHelpBtn,mContentBtn,mFollowBtn;	
	
	private void alertLogout(){
		alertDialog = new CustomAlertDialog(mContext);
		alertDialog.setMsgText(R.string.logout_info);
		alertDialog.setOkBtn(R.string.btn_ok, this);
		alertDialog.show();
	}
	
	/**
	 * Clears the current user and opens login before handing the rest of the logout to appLogout
	 * from the base class.
	 */
	private void logout(){
		MyApp app = (MyApp) getApplication();
		app.setThisUser(null);
		Intent intent = new Intent();
		intent.setClass(this, ActivityRegLogin.class);
		startActivity(intent);
		appLogout();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_TECENT:
		case REQUEST_CODE_SINA:
			sendMsg(ActivityMoreNotify.this.message_call, null);
			break;
		default:
			break;
		}
	}

	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
	private void initTitle() {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_setting_notify).setBaseTitleRightBtnText(R.string.btn_finish, this);
	}
	
	/**
	 * Runs after init for every user toggle: it reapplies gravity, then writes all four current
	 * states, not just the one changed. For example, turning off follow with the other three on
	 * stores sign, seek-help and content as true and follow as false.
	 */
	private CompoundButton.OnCheckedChangeListener mSaveCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				buttonView.setGravity(android.view.Gravity.LEFT|android.view.Gravity.CENTER_VERTICAL);
			}
			else {
				buttonView.setGravity(android.view.Gravity.RIGHT|android.view.Gravity.CENTER_VERTICAL);
			}
			MyApp app = (MyApp) getApplication();
			SPUtil spUtil = new SPUtil(mContext, "stSpFile");
			BeanSetting settings = app.getSettings();
			// When the app holds no settings object yet, a new one is created from the stored
			// preferences.
			if(settings == null){
				settings = new BeanSetting();
				settings.setNotifySign(spUtil.getNotifySign());
				settings.setNotifySeekHelp(spUtil.getNotifySeekHelp());
				settings.setNotifyContent(spUtil.getNotifyContent());
				settings.setNotifyFollow(spUtil.getNotifyFollow());
			}
			settings.setNotifySign(mSignBtn.isChecked());
			settings.setNotifySeekHelp(mSeekHelpBtn.isChecked());
			settings.setNotifyContent(mContentBtn.isChecked());
			settings.setNotifyFollow(mFollowBtn.isChecked());
			// The object goes to MyApp first, and then the same four values are written to the
			// preferences file.
			app.setSettings(settings);
			spUtil.setNotifySign(settings.isNotifySign());
			spUtil.setNotifySeekHelp(settings.isNotifySeekHelp());
			spUtil.setNotifyContent(settings.isNotifyContent());
			spUtil.setNotifyFollow(settings.isNotifyFollow());
		}
	};

}
