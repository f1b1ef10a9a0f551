/*
 * Splash screen that, half a second after creation, picks where the user goes next. On first
 * launch it sets a flag in the "accInfo" preferences and opens the guide. On later launches with a
 * saved name and password it runs a LoginTask, and this activity's postLoginExec callback stores
 * the returned session in GXApplication's static fields and opens MainActivity. A missing
 * credential, a null or non-200 response, or a parse error sends the user to LoginActivity, and
 * every route finishes this activity.
 */
package com.eltetec.loginregister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltetec.MainActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseLoginAndRegistActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.comm.MobclickAgentUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.task.LoginTask;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultLoginActivity extends BaseLoginAndRegistActivity implements LoginTask.LoginCallBack {
	private final String TAG = "DefaultLoginActivity";
	private Context mContext = DefaultLoginActivity.this;
	private ImageView mImageDefault = null;
	/**
	 * Message code handled by mHandle to start defaultLogin.
	 */
	private final int  DEFAULT_WHAT=1;
	/**
	 * Delay in milliseconds before defaultLogin runs.
	 */
	private final int  DEFAULT_TIME=500;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_login);
		MobclickAgentUtil.initMobclickAgent(mContext);
		initView();
		// The splash image stays visible for DEFAULT_TIME before the routing decision is made.
		mHandle.sendEmptyMessageDelayed(DEFAULT_WHAT, DEFAULT_TIME);
	} 
	

	/** 页面起始 界面 */
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面结束
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(mContext);
	}
	
	

	/** 初始化view */
	private void initView() {
		mImageDefault = (ImageView) findViewById(R.id.activity_default_login_iv);
		mImageDefault.setImageResource(R.drawable.default_bg);

	}

	/** 登陆操作 */
	private void defaultLogin() {
		SharedPreferences sp = mContext.getSharedPreferences("accInfo", Context.MODE_PRIVATE);
		String appFirstLogin = sp.getString("appFirst", null);

		// Any stored value other than "1", including none, counts as a first launch.
		if (appFirstLogin == null || (!appFirstLogin.equals("1"))) { 
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("appFirst", "1");
			// The flag is committed before leaving, so the guide is shown only once.
			editor.commit(); 
			toGuideActivity();
			
		} else {// 非第一次进入  
			String userName = sp.getString("NAME", null);
			String psw = sp.getString("PSW", null);
			// 用户名或密码为空
			if (StringUtil.isNull(psw) || StringUtil.isNull(userName)) {
				// Without both saved credentials an automatic login cannot be attempted.
				toLoginActivity();
			} else {
				LoginTask loginTask=new LoginTask(mContext, userName, psw);
				// Registering this activity makes postLoginExec receive the task's result.
				loginTask.setmLoginCallBack(this);
				loginTask.execute("");
			}
		}

	}

	/** 去到 向导界面 */
	private void toGuideActivity() {
		Log.v(TAG, "AppFirstViewActivity----------------------toGuideActivity");
		Intent it = new Intent(mContext, GuideActivity.class);
		startActivity(it);
		finish();
	}

	/** 去到 登陆界面 */
	private void toLoginActivity() {
		Intent it = new Intent(mContext, LoginActivity.class);
		startActivity(it);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending delayed message, so defaultLogin never runs after the user leaves within
		// 500 ms.
		mHandle.removeMessages(DEFAULT_WHAT);
		// Resource id 0 clears the image.
		mImageDefault.setImageResource(0);
	}

	@Override
	public void postLoginExec(JSONObject js) {
		Log.v( TAG,"default登录接口的回调-----js===" + (js != null));
	   // The dialog is stopped before branching, so it closes on every outcome.
	   CustomProgressDialog.stopProgressDialog();
	   
		if(js!=null){
			int resultCode = -1;
			
			try {
				resultCode = js.getInt("resultCode");
				if (resultCode == 200) {
					
					// The parsed user supplies the token, user ID and key, which are copied into
					// GXApplication's static fields.
					ResponseDo<UsersItem> responseDo = JsonUtils.getResult(js.toString(), UsersItem.class); 
					
					GXApplication.mAppToken = responseDo.getResult().getToken();
					GXApplication.mAppUserId = responseDo.getResult().getUserID();
					GXApplication.mUsersItem=responseDo.getResult();
					GXApplication.mAppKey=responseDo.getResult().getKey();
					Log.v( TAG,"ElteTecApplication.mAppUserId-----"+GXApplication.mAppUserId);
					Log.v( TAG,"ElteTecApplication.getIconUrl-----"+GXApplication.mUsersItem.getIconUrl()); 
					Intent intent = new Intent(mContext, MainActivity.class);
					startActivity(intent);
					finish();
					
				} else {
					// For a non-200 code the server's message is shown, then the user logs in
					// manually.
					ToastUtils.getToast(mContext,js.getString( "message"), Toast.LENGTH_SHORT).show();
					toLoginActivity();
				}
			} catch (IOException e) {
				e.printStackTrace();
				toLoginActivity();
			
			} catch (JSONException e) {
				e.printStackTrace();
				toLoginActivity();
			
			} 
		}else{
			// A null response shows the generic error string.
			toLoginActivity();
			ToastUtils.getToast(mContext,getString(R.string.error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only message code DEFAULT_WHAT triggers work; other codes are ignored.
	 */
	Handler mHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEFAULT_WHAT:
				defaultLogin();
				break;

			default:
				break;
			}
		}
	};

}
