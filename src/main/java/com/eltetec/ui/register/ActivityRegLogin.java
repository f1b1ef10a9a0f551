/*
 * Drives the login screen, which offers two ways in: an account-and-password login, and a
 * third-party login through Sina, QQ or WeChat via the Umeng social SDK. Each third-party path
 * first authorizes with the platform, then fetches the user's profile, and then calls doOpenLogin
 * to send an identifier and nickname to the server. Both kinds of request report back to the
 * single callbackListener, which tells them apart by the string passed as the user context: TAG
 * for manual login and TAG+3 for third-party login. On success it stores the token and user in
 * MyApp, opens ActivityMain and broadcasts through HanderMessage. The mIntCount counter and the
 * clickable state of the Sina button guard against starting a second request while one is still
 * running.
 */
package com.eltetec.ui.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.UsersItem;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityMain;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.square.ActivitySquareLookAround;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.StringUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

import org.json.JSONObject;

public class ActivityRegLogin extends ActivityProgressBase implements View.OnClickListener{
	private final String tag = "ActivityRegLogin";
	private EditText mAccountEt, mPwdEt;
	private TextView mLoginBtn;
	private String account = null, pwd = null;
	/**
	 * Holds 1 while a manual login request is in flight and 0 otherwise, so a second tap on the
	 * login button is ignored until the first attempt fails validation or the server answers.
	 */
	private int mIntCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, so the value is already in place when the base class's
		// onCreate runs.
		mNeedLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_login);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		// Registered here and removed in onDestroy; a FINISH message broadcast by any screen
		// closes this activity.
		HanderMessage.instance().addListener(handerListener);
		initTitle();
		init();
	}
	
	private void initTitle() {
		ViewTitle mTitleView = null;
        if(getBaseTitle() instanceof ViewTitle){
       		mTitleView=(ViewTitle) getBaseTitle();
        }
        // The right-hand title button gets this activity as its click listener, so its taps arrive
        // in onClick as R.id.title_right_text.
        mTitleView.setBaseTitleLeftBtn(View.INVISIBLE//
        ).setBaseTitleRightBtn(View.VISIBLE//
        ).setBaseTitleRightBtnText(R.string.btn_view_hot, this//
        ).setBaseTitleText(R.string.title_login//
        );  
	}
	
	private void init(){
		mAccountEt = (EditText) findViewById(R.id.account);
		mPwdEt = (EditText) findViewById(R.id.pwd);
		mLoginBtn = (TextView) findViewById(R.id.btn_login);
		mLoginBtn.setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_weixin).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
		findViewById(R.id.btn_forget_pwd).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		// Sina stays unclickable until onResume re-enables it, which keeps an OAuth flow from
		// starting before the screen is fully resumed.
		findViewById(R.id.btn_sina).setClickable(false);
		// Prefills the fields from the "accInfo" preferences, which the manual-login success
		// branch writes after each successful login; on a first run both values are null.
		SharedPreferences share = getSharedPreferences("accInfo", MODE_PRIVATE);
		String userName = share.getString("NAME", null);
		String psw = share.getString("PSW", null);
		mAccountEt.setText(userName);
		mPwdEt.setText(psw);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		HanderMessage.instance().removeListener(handerListener);
		  HttpDataEngine.getInstance().removeCallBack(callbackListener);
	 }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from an SSO activity or a dropped flow lands here, so any leftover dialog is
		// cleared and Sina is made usable again.
		stopProgressDialog();
		findViewById(R.id.btn_sina).setClickable(true);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	      // A touch-down on the activity's background hides the soft keyboard for whichever view
	      // currently has focus.
	      if (event.getAction() == MotionEvent.ACTION_DOWN) {  
	            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {  
	                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	            }  
	        }  
	      return super.onTouchEvent(event);  
	}

	InputMethodManager inputManager = null;
	
	@Override
	public void onClick(View view) {
		Intent it = new Intent();
		// Every click re-enables Sina first; only the Sina case below disables it again for the
		// length of its own flow.
		findViewById(R.id.btn_sina).setClickable(true);
		switch (view.getId()) {
		case R.id.btn_register:
			it.setClass(mContext, AvtivityRegVerificationCode.class);
			startActivity(it);
			break;
		case R.id.btn_forget_pwd:
			it.setClass(this, ActivityRegGetBackPwd.class);
			startActivity(it);
			break;
		case R.id.btn_login:
			// Only the first tap proceeds; doLogin returning false means nothing was sent, so the
			// counter is reset here, while a sent request is reset later in callbackListener.
			if(mIntCount==0){
			mIntCount++;
			inputManager.hideSoftInputFromWindow(mAccountEt.getWindowToken(), 0);
			if(!doLogin()){
				mIntCount = 0;
			}
			}
			break;
		case R.id.btn_sina:
			findViewById(R.id.btn_sina).setClickable(false);
			startProgressDialog();
			// The SSO handler is set before doOauthVerify, and onActivityResult later looks it up
			// by request code to finish the authorization.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
			    @Override
			    public void onStart(SHARE_MEDIA platform) {
			    }
			    
			    @Override
			    public void onComplete(Bundle value, SHARE_MEDIA platform) {
			        // 获取uid
			        if (value != null && !StringUtil.isNull(value.getString("uid"))) {
			        	//uid不为空，获取用户信息
			        	mController.getPlatformInfo(mContext, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
				            @Override
				            public void onStart() {
				            }
				            @Override
				            public void onComplete(int status, Map<String, Object> info) {
				                 // A status of 200 with a profile map means the profile was
				                 // fetched; the Sina uid and screen_name are sent with login type
				                 // 20.
				                 if(status == 200 && info != null){
				                	 Log.d("TestData","");
				                	 String code = info.get("uid").toString();
				                	 String nikename = info.get("screen_name").toString();
				                	 doOpenLogin(code, nikename, 20);
				                 }else{
				                	 stopProgressDialog();
				                	 findViewById(R.id.btn_sina).setClickable(true);
				                	 Log.d("TestData","发生错误："+status);
				                 }
				            }
				        });
			        } else {
			        	Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
			        	findViewById(R.id.btn_sina).setClickable(true);
			        	stopProgressDialog();
			        }
			    }
			    
			    @Override
			    public void onError(SocializeException e, SHARE_MEDIA platform) {
			    	stopProgressDialog();
			    	findViewById(R.id.btn_sina).setClickable(true);
			    }
			    
			    @Override
			    public void onCancel(SHARE_MEDIA platform) {
			    	stopProgressDialog();
			    	findViewById(R.id.btn_sina).setClickable(true);
			    }
			});
			break; 
		case R.id.btn_qq:
			// QQ logs in through the QZone platform with type 10; unlike Sina, this path never
			// changes the Sina button's state.
			mController.getConfig().setSsoHandler(new QZoneSsoHandler(this,"YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY"));
			startProgressDialog();
			mController.doOauthVerify(mContext, SHARE_MEDIA.QZONE, new SocializeListeners.UMAuthListener() {
			    @Override
			    public void onStart(SHARE_MEDIA platform) {
			    }
			    
			    @Override
			    public void onComplete(Bundle value, SHARE_MEDIA platform) {
			        // 获取uid
			        if (value != null && !StringUtil.isNull(value.getString("uid"))) {
			        	//uid不为空，获取用户信息
			        	mController.getPlatformInfo(mContext, SHARE_MEDIA.QZONE, new SocializeListeners.UMDataListener() {
				            @Override
				            public void onStart() {
				            }
				            @Override
				            public void onComplete(int status, Map<String, Object> info) {
				                 if(status == 200 && info != null){
				                	 String code = info.get("uid").toString();
				                	 String nikename = info.get("screen_name").toString();
				                	 doOpenLogin(code, nikename, 10);
				                 }else{
				                	 stopProgressDialog();
				                	 Log.d("TestData","发生错误："+status);
				                 }
				            }
				        });
			        } else {
			        	stopProgressDialog();
			        	Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
			        }
			    }
			    
			    @Override
			    public void onError(SocializeException e, SHARE_MEDIA platform) {
			    	stopProgressDialog();
			    }
			    
			    @Override
			    public void onCancel(SHARE_MEDIA platform) {
			    	stopProgressDialog();
			    }
			});
			break;   
		case R.id.btn_weixin:
			// 添加微信平台
			UMWXHandler wxHandler = new UMWXHandler(this,"YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
			// The handler is added to the SDK before the install check, and the check returns from
			// onClick early, so no dialog appears and no auth starts when the client is missing.
			wxHandler.addToSocialSDK();
			
			if(!wxHandler.isClientInstalled()){
				getToast("请安装微信客户端", Toast.LENGTH_SHORT, 2).show();
				return;
			}
			wxHandler.setRefreshTokenAvailable(false);
			mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
			    @Override
			    public void onStart(SHARE_MEDIA platform) {
			    	// For WeChat, the progress dialog starts only once the SDK reports that
			    	// authorization has begun, not when the button is tapped.
			    	Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
			    	ActivityRegLogin.this.startProgressDialog();
			    }
			    
			    @Override
			    public void onError(SocializeException e, SHARE_MEDIA platform) {
			    	ActivityRegLogin.this.stopProgressDialog();
			    	Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
			    }
			    
			    @Override
			    public void onComplete(Bundle value, SHARE_MEDIA platform) {
			        // The WeChat auth bundle is not checked for a uid; the profile request runs
			        // whenever authorization completes.
			        mController.getPlatformInfo(ActivityRegLogin.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
			            @Override
			            public void onStart() {
			            	Toast.makeText(ActivityRegLogin.this, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
			            }
			            @Override
			            public void onComplete(int status, Map<String, Object> info) {
			                if(status == 200 && info != null){
			                	ActivityRegLogin.this.startProgressDialog();
			                	 // WeChat identifies the user by unionid and nickname rather than
			                	 // uid and screen_name, and uses login type 40.
			                	 String code = info.get("unionid").toString();
			                	 String nikename = info.get("nickname").toString();
			                	 doOpenLogin(code, nikename, 40);
			                }else{
			                	ActivityRegLogin.this.stopProgressDialog();
			                	Toast.makeText(mContext, "发生错误："+status, Toast.LENGTH_SHORT).show();
			                	Log.d("TestData","发生错误："+status);
			                }
			            }
			        });
			    }
			    
			    @Override
			    public void onCancel(SHARE_MEDIA platform) {
			    	ActivityRegLogin.this.stopProgressDialog();
			    	Toast.makeText(ActivityRegLogin.this.mContext, "授权取消", Toast.LENGTH_SHORT).show();
			    }
			});
			break;
		case R.id.title_right_text:
			it.setClass(this, ActivitySquareLookAround.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared by all three social logins and by onActivityResult; the "com.umeng.login" descriptor
	 * selects the SDK service instance.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // SSO flows return through this activity's result, and forwarding it to the handler
	    // registered for that request code is what makes the UMAuthListener callbacks fire.
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
	
	private HanderListener handerListener = new HanderListener() {

		@Override
		public void onSuccess(int state, Object obj) {
			switch (state) {
			// Also receives the FINISH this activity sends itself after a third-party login.
			case HanderMessage.FINISH:
				finish();
				break;
			}

		}
		@Override
		public void onError() {
		}
	};

	/**
	 * 用access_token和openid请求第三方登录
	 */
	protected void weixinInfo(String access_token,String openid) {
		// Uses the same context string TAG+3 and request id 3 as doOpenLogin, so its response is
		// handled by the third-party branch of callbackListener.
		showLoading();
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("access_token", access_token);
		params.put("openid", openid);
		HttpDataEngine.getInstance().doRequest(this, TAG+3, callbackListener, params, 3);
	}
	/**
	 * 第三方登陆 
	 * @param code
	 * @param nikename
	 * @param loginType
	 */
	protected void doOpenLogin(String code, String nikename, int loginType){
		showLoading();
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("code", code);
		params.put("type", loginType);
		params.put("nickName", nikename);
		// Request id 3 with context TAG+3; the numeric login type (10, 20 or 40) tells the server
		// which platform the code came from.
		HttpDataEngine.getInstance().doRequest(this, TAG+3, callbackListener, params, 3);
	}
	/**
	 * Returns true only when the fields pass validation and the request was sent; the result is
	 * the caller's signal to keep or clear mIntCount.
	 */
	private boolean doLogin(){
		boolean isReady = true;
		// The account is trimmed but the password is not, so spaces inside or around the password
		// are sent as typed.
		account = mAccountEt.getText().toString().trim();
		pwd = mPwdEt.getText().toString();
		// The account must be either an email address or a phone number; only after that passes is
		// the password format checked, so at most one toast is shown.
		if(!DataValidate.IsEmail(account) && !DataValidate.IsHandset(account)){
			getToast("帐号格式不正确",
					Toast.LENGTH_SHORT, 2).show();
			isReady = false;
		}else if(!DataValidate.IsPassword(pwd)){
			getToast("帐号或密码错误", 
					Toast.LENGTH_SHORT, 2).show();
			isReady = false;
		}else{
			 CustomProgressDialog.createDialog(mContext, "登录中...");
			BeanHttpRequest params = new BeanHttpRequest();
			params.put("pwd", pwd);
			params.put("u", account);
			((MyApp)getApplication()).addCommonParameters(params);
			// Request id 1 with context TAG; the common parameters from MyApp are added just
			// before sending.
			HttpDataEngine.getInstance().doRequest(this, TAG, callbackListener, params, 1);
		}
		return isReady;
	}
	
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onSuccess(int transactionId, Object message,
				Object userContext, Object item) {
			Log.v(tag,"手动登录  transID===" + transactionId +"\n message==" + message+ "\n  userContext==" + userContext +"\n  item==" + item);
			CustomProgressDialog.stopProgressDialog();
			// Responses are routed by the context string given to doRequest; any other context,
			// such as TAG+75 from regDevice, only logs and stops the dialogs.
			if(userContext != null){
				String usercontext = (String) userContext;
				if(usercontext.equals(TAG)){
					// The counter is reset as soon as a manual-login answer arrives, whether it
					// can be parsed or not.
					mIntCount = 0;
					if(message!=null){
						String json = message.toString();
						Log.v(tag,"手动登录  json===" + json);
						
						try {
							// Any parse failure or missing result throws into the catch below,
							// which clears IsLogin and shows a generic error instead of
							// navigating.
							ResponseDo<UsersItem> responseDo = JsonUtils.getResult(json, UsersItem.class);
							MyApp app = (MyApp) getApplication();
							app.IsLogin = true;
							Log.v(tag,"手动登录  responseDo===" + responseDo.getResult().getToken());
							// Credentials are saved only after a successful parse, so init
							// prefills them only after a login that has worked.
							SharedPreferences.Editor editor = ActivityRegLogin.this.getSharedPreferences("accInfo", MODE_PRIVATE).edit();
							editor.putString("NAME", account);
							editor.putString("PSW", pwd);
							editor.commit();
							MyApp.mAppToken = responseDo.getResult().getToken();
							app.setThisUser(responseDo.getResult());
							// Marks the session as a password login; the third-party branch sets
							// the same flag to true.
							MyApp.getInstance().setThirdLogin(false);
							MyApp.mBoolMoRenLogin = true;
							Intent intent = new Intent(ActivityRegLogin.this, ActivityMain.class);
							startActivity(intent);
							HanderMessage.instance().sendMessage(HanderMessage.LOGIN_SUCCESS, null);
							ActivityRegLogin.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
							((MyApp) getApplication()).IsLogin = false;
							getToast(getString(R.string.error), 
									Toast.LENGTH_SHORT, 2).show();
						}
					}else{
						getToast(getString(R.string.error), 
								Toast.LENGTH_SHORT, 2).show();
					}
				}else if(usercontext.equals(TAG + 3)){
					// The third-party branch does not touch mIntCount, because that counter guards
					// only the password button.
					dismissLoading();
					ActivityRegLogin.this.stopProgressDialog();
					try {
						String json = message.toString();
						ResponseDo<UsersItem> responseDo = JsonUtils.getResult(json, UsersItem.class);
						MyApp.mAppToken = responseDo.getResult().getToken();
						MyApp app = (MyApp) getApplication();
						app.setThisUser(responseDo.getResult());
						Intent intent = new Intent(ActivityRegLogin.this, ActivityMain.class);
						startActivity(intent);
						MyApp.mBoolThirdLogin = true;
						MyApp.getInstance().setThirdLogin(true);
						// FINISH closes other listening screens and also reaches this activity's
						// own handerListener; LOGIN_SUCCESS is sent as well, the same as for a
						// manual login.
						HanderMessage.instance().sendMessage(HanderMessage.FINISH, null);
						HanderMessage.instance().sendMessage(HanderMessage.LOGIN_SUCCESS, null);
						ActivityRegLogin.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
						getToast(getString(R.string.error), 
								Toast.LENGTH_SHORT, 2).show();
					}
				}
			}
		}

		@Override
		public void onError(int transactionId, Object error, Object userContext,
				Object item) {
			ActivityRegLogin.this.stopProgressDialog();
			Log.v(tag, "手动登录   onError    transID===" + transactionId +"\n error==" + error + "\n  userContext==" + userContext +"\n  item==" + item);
			CustomProgressDialog.stopProgressDialog();
			if(userContext != null){
				String usercontext = (String) userContext;
				// Both login contexts reset mIntCount, so the login button works again after a
				// failed third-party attempt too.
				if(usercontext.equals(TAG)||usercontext.equals(TAG + 3)){
					mIntCount = 0;
					// The error object is expected to be a JSONObject; its message and code are
					// read from it and handed to getToast.
					JSONObject jsonObject = (JSONObject)error;
					getToast(JsonResult.getHttpMsg(jsonObject), JsonResult.getHttpCode(jsonObject), 2).show();
				}
			}
		}
	};
	
	/**
	 * 注册推送设备
	 */
	private void regDevice() {
		BeanHttpRequest params = new BeanHttpRequest();
		MyApp app = (MyApp) getApplication();
		// Returns without a request when there is no current user, no push token yet, or the
		// device is already registered.
		if(app.getThisUser() == null || app.pushToken == null || app.isReg){
			return;
		}
		params.put("userId", String.valueOf(app.getThisUser().getUserID()));
		params.put("token", app.pushToken);
		params.put("deviceType", "2");
		// The OS string joins the device model and the release number with an underscore.
		params.put("osVersion", new StringBuilder(String.valueOf(Build.MODEL)).append("_").append(Build.VERSION.RELEASE).toString());
		// Request id 75 with context TAG+75, which callbackListener only logs on success or error.
		HttpDataEngine.getInstance().doRequest(mContext, TAG+75, callbackListener, params, 75);
	}

	/**
	 * 等待提示
	 */
	MyProgressDialog progressDialog = null;
	/**
	 * The dialog is created lazily and cannot be cancelled by the user; calling this again while
	 * it exists just shows the same instance.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.createDialog(ActivityRegLogin.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Dropping the reference makes the next startProgressDialog build a fresh dialog, and
			// makes a repeated stop do nothing.
			progressDialog = null;
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key, whether pressed or released, ends the activity and then kills the whole
		// app process rather than returning to an earlier screen.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());  
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
