/*
 * Builds the settings menu screen. init gives each row its label text and routes all clicks to
 * onClick, which opens a sub-screen, clears caches on the spot, or starts logout. Logout takes two
 * steps: logout text opens a confirmation dialog, and the dialog's OK button calls back into
 * onClick as btn_dialog_ok. logout then resets the session state shared through MyApp, blanks the
 * saved credentials, finishes the tracked activities, opens the login screen and returns RESULT_OK
 * to the caller. onActivityResult passes OK results for request codes 1 and 2 to mHandler through
 * sendMsg.
 */
package com.eltetec.ui.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.bean.BeanValue;
import com.eltetec.constants.TypeConstant;
import com.eltetec.ui.ActivityBigEditText;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.global.ActivityGlobalUserLabel;
import com.eltetec.ui.register.ActivityRegLogin;
import com.eltetec.ui.view.CustomAlertDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.AsyncImageBufferLoader;
import com.eltetec.utils.DataCleanManager;
import com.eltetec.utils.FileUtil;

public class ActivityMoreIndex extends ActivityProgressBase implements View.OnClickListener{
	
	private CustomAlertDialog alertDialog = null;
	
	/**
	 * Created during construction on the main thread, so it handles messages from sendMsg on that
	 * thread's looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == ActivityMoreIndex.this.message_call) {
			}
		};
	};
	
	MyApp app;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_more_index);
		// Kept so onClick can read the current user for the adept-label check.
		app = (MyApp)getApplication();
		initTitle();
		init();
	}	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Matched in onActivityResult, where both codes lead to the same message.
	 */
	private final static int REQUEST_CODE_TECENT = 1;
	private final static int REQUEST_CODE_SINA = 2;	
	
	/**
	 * Every row layout holds a child with the same id R.id.label, so each lookup runs on its row
	 * layout to reach that row's own label.
	 */
	private void init() {

		LinearLayout layoutLabelWant = (LinearLayout)findViewById(R.id.layout_label_want);
		layoutLabelWant.setOnClickListener(this);
		((TextView)layoutLabelWant.findViewById(R.id.label)).setText(R.string.label_more_label_want);		
		
		LinearLayout layoutLabelAdept = (LinearLayout)findViewById(R.id.layout_label_adept);
		layoutLabelAdept.setOnClickListener(this);
		((TextView)layoutLabelAdept.findViewById(R.id.label)).setText(R.string.label_more_label_adept);
		
		LinearLayout layoutCache = (LinearLayout)findViewById(R.id.layout_cache);
		layoutCache.setOnClickListener(this);
		((TextView)layoutCache.findViewById(R.id.label)).setText(R.string.label_more_cache);
		
		LinearLayout layoutNotifySetting = (LinearLayout)findViewById(R.id.layout_notify_setting);
		layoutNotifySetting.setOnClickListener(this);
		((TextView)layoutNotifySetting.findViewById(R.id.label)).setText(R.string.label_more_notify_setting);

		LinearLayout layoutOauth = (LinearLayout)findViewById(R.id.layout_oauth);
		layoutOauth.setOnClickListener(this);
		((TextView)layoutOauth.findViewById(R.id.label)).setText(R.string.label_more_oauth);
		
		LinearLayout layoutBlacklist = (LinearLayout)findViewById(R.id.layout_blacklist);
		layoutBlacklist.setOnClickListener(this);
		((TextView)layoutBlacklist.findViewById(R.id.label)).setText(R.string.label_more_blacklist);
		
		
		LinearLayout layoutFeedback = (LinearLayout)findViewById(R.id.layout_feedback);
		layoutFeedback.setOnClickListener(this);
		((TextView)layoutFeedback.findViewById(R.id.label)).setText(R.string.label_more_feedback);
		
		LinearLayout layoutAbout = (LinearLayout)findViewById(R.id.layout_about);
		layoutAbout.setOnClickListener(this);
		((TextView)layoutAbout.findViewById(R.id.label)).setText(R.string.label_more_about);
		
		((TextView) findViewById(R.id.logout)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One intent per click; the branches that open a screen fill in the target class and
		// extras before startActivity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.layout_label_want:
			intent.putExtra("call", ActivityGlobalUserLabel.CALL_MORE);
			intent.putExtra("type", TypeConstant.TYPE_WANT);
			intent.setClass(this, ActivityGlobalUserLabel.class);
			startActivity(intent);
			break;		
		case R.id.layout_label_adept:
			// The check passes when indexOf finds "30" at any position; in that case only the
			// toast appears and no screen opens.
			if(app.getThisUser().getUserTypeArr().indexOf("30") != -1) {
				//已通过真实身份认证的不能再修改擅长标签
				getToast("您已通过真实身份认证，不能再修改擅长标签", Toast.LENGTH_SHORT, 2).show();
			}
			else {				
				intent.putExtra("call", ActivityGlobalUserLabel.CALL_MORE);
				intent.putExtra("type", TypeConstant.TYPE_ADEPT);
				intent.setClass(this, ActivityGlobalUserLabel.class);
				startActivity(intent);
			}
			break;		
		// Clears the in-memory image cache first, then deletes the cache, picture-cache and temp
		// directories, recreates them, and finally cleans the app's internal cache and databases.
		// All of it runs synchronously inside the click.
		case R.id.layout_cache:
			//图片、文件、数据库
			getToast(R.string.info_cache_clear_on, Toast.LENGTH_LONG).show();
			//清空图片缓存
			AsyncImageBufferLoader.getInstance().clearAll();
			//清空缓存文件
			FileUtil.RecursionDeleteFile(BeanValue.getCachePath());
			//清空图片缓存文件
			FileUtil.RecursionDeleteFile(BeanValue.getPicCachePath());
			//清空temp文件
			FileUtil.RecursionDeleteFile(BeanValue.getTempPath());
			//重建目录
			FileUtil.initDir(BeanValue.getCachePath());
			// The directories are recreated right after deletion, so the paths exist again for any
			// later writer.
			FileUtil.initDir(BeanValue.getPicCachePath());
			FileUtil.initDir(BeanValue.getTempPath());
			//清除数据缓存文件
			DataCleanManager.cleanInternalCache(mContext);
			// The success toast follows the start toast, since all cleanup steps above finish
			// before this line runs.
			DataCleanManager.cleanDatabases(mContext);
			getToast(R.string.info_cache_clear_success, Toast.LENGTH_LONG).show();
			break;	
		case R.id.layout_notify_setting:
			intent.setClass(mContext, ActivityMoreNotify.class);
			startActivity(intent);
			break;
		case R.id.layout_oauth:
			intent.setClass(mContext, ActivityMoreOauth.class);
			startActivity(intent);
			break;
		case R.id.layout_blacklist:
			intent.setClass(mContext, ActivityMoreBlackList.class);
			startActivity(intent);
			break;
		case R.id.layout_feedback:
			intent.setClass(mContext, ActivityBigEditText.class);
			intent.putExtra(ActivityBigEditText.mParaType, ActivityBigEditText.TYPE_FEEDBACK);
			startActivity(intent);
			break;	
		case R.id.layout_about:
			intent.setClass(mContext, ActivityMoreAbout.class);
			startActivity(intent);
			break;	
		case R.id.logout:
			alertLogout();
			break;
		// The confirmation dialog's OK button is registered with this activity as its listener, so
		// its click arrives here.
		case R.id.btn_dialog_ok:
			logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The dialog is kept in a field so logout can dismiss it once the user confirms.
	 */
	private void alertLogout(){
		alertDialog = new CustomAlertDialog(mContext);
		alertDialog.setMsgText(R.string.logout_info);
		alertDialog.setOkBtn(R.string.btn_ok, this);
		alertDialog.show();
	}
	
	/**
	 * Order matters: clear the user and lists, raise the refresh flags so those screens reload on
	 * next use, blank the stored credentials, finish each tracked activity that is not null,
	 * dismiss the dialog, open login, then return a result and finish.
	 */
	private void logout(){
		MyApp app = (MyApp) getApplication();
		//真正的注销的地方
		app.setThisUser(null);
		app.setUserAdeptList(null);
		app.setUserLibList(null);
		app.setLibList(null);
		app.setLibList(null);
		app.isRefreshCareMe = true;
		app.isRefreshNeedHelp = true;
		app.isRefreshMyIndex = true;
		app.isReg = false;
		app.pushToken = null;
		// commit writes synchronously, so NAME and PSW are already blank in "accInfo" before the
		// login screen starts.
		SharedPreferences sp = this.getSharedPreferences("accInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("NAME", "");
		editor.putString("PSW", "");
		editor.commit();
		//余下的把关心、发现、消息等关掉重新来
		if(MyApp.mActivityMain != null){
			MyApp.mActivityMain.finish();
		}
		if(MyApp.mActivityMoreProfile != null){
			MyApp.mActivityMoreProfile.finish();
		}
		if(MyApp.mTabCareActivity != null){
			MyApp.mTabCareActivity.finish();
		}
		if(MyApp.mTabFindActivity != null){
			MyApp.mTabFindActivity.finish();
		}
		if(MyApp.mActivityMsgIndex != null){
			MyApp.mActivityMsgIndex.finish();
		}
		//然后重新登录
		alertDialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(this, ActivityRegLogin.class);		
		// SINGLE_TOP reuses an existing login activity only when it is already on top of the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		// The extra is added after startActivity, so it travels with the result set for the caller
		// rather than with the login launch.
		intent.putExtra("type", 1);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are dropped before the request code is checked.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_TECENT:
		case REQUEST_CODE_SINA:
			sendMsg(ActivityMoreIndex.this.message_call, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the code and payload in a Message and queues it on mHandler, so handling happens after
	 * the current callback returns.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Sets the title text and shows the left button; the title view comes from the base class's
	 * getBaseTitle.
	 */
	private void initTitle() {
		ViewTitle viewTitle = null;
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}
		viewTitle.setBaseTitleText(R.string.title_set).setBaseTitleLeftBtn(View.VISIBLE);
	}

}
