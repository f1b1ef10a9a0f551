/*
 * Logs the user in either by phone and password through LoginTask, or by third-party OAuth through
 * the social SDK followed by LoginThirdTask. Both paths end in saveLoginUser, which on resultCode
 * 200 copies the token, user id, user item and key into GXApplication static fields. The result is
 * then written to the "accInfo" preferences, and MainActivity replaces this screen. A progress
 * dialog opens when either login starts, and every callback path closes it. onActivityResult
 * passes authorisation results back to the SSO handler that started them.
 */
package com.eltetec.loginregister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.MainActivity;
import com.eltetec.R;
import com.eltetec.application.GXApplication;
import com.eltetec.baseactivity.BaseLoginAndRegistActivity;
import com.eltetec.bean.UsersItem;
import com.eltetec.utils.CustomProgressDialog;
import com.eltetec.utils.JsonUtils;
import com.eltetec.utils.ResponseDo;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.comm.ToastUtils;
import com.eltetec.utils.task.LoginTask;
import com.eltetec.utils.task.LoginThirdTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面：手机号+密码登录，或者QQ、新浪微博、微信授权后第三方登录；
 * 也是注册和找回密码的入口。
 */
public class LoginActivity extends BaseLoginAndRegistActivity implements
		View.OnClickListener, LoginTask.LoginCallBack {

	private final String TAG = "LoginActivity";
	private Context mContext = this;

	/** 第三方登录类型 */
	private final int TYPE_QQ = 10;
	private final int TYPE_SINA = 20;
	private final int TYPE_WEIXIN = 40;

	private EditText mEditAccount = null;
	private EditText mEditPwd = null;
	private TextView mTextLogin = null;

	/**
	 * Kept from doLogin so that postLoginExec saves exactly the values that were submitted.
	 */
	private String mStrAccount = null;
	private String mStrPwd = null;

	/**
	 * Shared by onClick, doOauthLogin and onActivityResult; the SSO handler set in onClick is read
	 * back later from this service's config.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_login);
		initView();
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

	private void initView() {
		mEditAccount = (EditText) findViewById(R.id.account);
		mEditPwd = (EditText) findViewById(R.id.pwd);
		mTextLogin = (TextView) findViewById(R.id.btn_login);
		mTextLogin.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_forget_pwd).setOnClickListener(this);
		findViewById(R.id.btn_qq).setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_weixin).setOnClickListener(this);

		// 上次登录的帐号
		SharedPreferences sp = getSharedPreferences("accInfo", Context.MODE_PRIVATE);
		// Prefills the fields with what postLoginExec last saved, or empty strings when nothing is
		// stored yet.
		mEditAccount.setText(sp.getString("NAME", ""));
		mEditPwd.setText(sp.getString("PSW", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.btn_register:
			startActivity(new Intent(mContext, RegisterActivity.class));
			break;
		case R.id.btn_forget_pwd:
			startActivity(new Intent(mContext, SettingPassActivity.class));
			break;
		// Each OAuth case registers its platform's SSO handler before calling doOauthLogin, so
		// that verification and the later onActivityResult both use that handler.
		case R.id.btn_qq:
			mController.getConfig().setSsoHandler(
					new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));
			doOauthLogin(SHARE_MEDIA.QZONE, TYPE_QQ);
			break;
		case R.id.btn_sina:
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
			doOauthLogin(SHARE_MEDIA.SINA, TYPE_SINA);
			break;
		case R.id.btn_weixin:
			UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID",
					"YOUR_WEIXIN_APP_SECRET");
			wxHandler.addToSocialSDK();
			// Without the client, the flow stops before any progress dialog opens, so nothing is
			// left to close.
			if (!wxHandler.isClientInstalled()) {
				ToastUtils.getToast(mContext, "请安装微信客户端", Toast.LENGTH_SHORT).show();
				return;
			}
			wxHandler.setRefreshTokenAvailable(false);
			doOauthLogin(SHARE_MEDIA.WEIXIN, TYPE_WEIXIN);
			break;
		default:
			break;
		}
	}

	/**
	 * 手机号+密码登录
	 */
	private void doLogin() {
		// The account is trimmed but the password is not, so spaces inside the password are sent
		// as typed.
		mStrAccount = mEditAccount.getText().toString().trim();
		mStrPwd = mEditPwd.getText().toString();
		if (StringUtil.isNull(mStrAccount)) {
			ToastUtils.getToast(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isNull(mStrPwd)) {
			ToastUtils.getToast(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog opened here is closed first thing in postLoginExec.
			CustomProgressDialog.createDialog(mContext, "登录中...");
			LoginTask loginTask = new LoginTask(mContext, mStrAccount, mStrPwd);
			loginTask.setmLoginCallBack(this);
			loginTask.execute("");
		}
	}

	/**
	 * 登录接口的回调
	 */
	@Override
	public void postLoginExec(JSONObject js) {
		Log.v(TAG, "登录接口的回调-----js===" + js);
		// Closed before the result is checked, so the dialog goes away on both success and
		// failure.
		CustomProgressDialog.stopProgressDialog();
		// Preferences are written and the screen changes only on success; failures have already
		// shown a toast inside saveLoginUser.
		if (saveLoginUser(js)) {
			// 存储用户名，密码，key，下次启动时自动登录
			SharedPreferences.Editor editor = getSharedPreferences("accInfo",
					Context.MODE_PRIVATE).edit();
			editor.putString("NAME", mStrAccount);
			editor.putString("PSW", mStrPwd);
			editor.putString("APPKEY", GXApplication.mAppKey);
			editor.commit();
			toMainActivity();
		}
	}

	/**
	 * 登录成功(200)时保存登录用户信息，否则提示服务器的message
	 * 
	 * @return 是否登录成功
	 */
	private boolean saveLoginUser(JSONObject js) {
		// Returns true only for resultCode 200 with a parsable user. A null response, any other
		// code, or a JSON or IO error shows a toast and returns false. On a non-200 code without a
		// "message" field, getString throws and the generic error toast is shown instead.
		if (js == null) {
			ToastUtils.getToast(mContext, getString(R.string.error),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		try {
			if (js.getInt("resultCode") == 200) {
				ResponseDo<UsersItem> responseDo = JsonUtils.getResult(
						js.toString(), UsersItem.class);
				// These static fields hold the login state for the rest of the app; mAppKey is set
				// here so callers can persist it afterwards.
				GXApplication.mAppToken = responseDo.getResult().getToken();
				GXApplication.mAppUserId = responseDo.getResult().getUserID();
				GXApplication.mUsersItem = responseDo.getResult();
				GXApplication.mAppKey = responseDo.getResult().getKey();
				Log.v(TAG, "GXApplication.mAppUserId-----" + GXApplication.mAppUserId);
				return true;
			} else {
				ToastUtils.getToast(mContext, js.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.getToast(mContext, getString(R.string.error),
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.getToast(mContext, getString(R.string.error),
					Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	private void toMainActivity() {
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		// Finishing keeps the login screen out of the back stack once the user is in.
		finish();
	}

	/**
	 * 第三方授权，成功后取用户信息再登录
	 * 
	 * @param platform
	 *            平台
	 * @param type
	 *            第三方登录类型 10 QQ,20 新浪微博,40 微信
	 */
	private void doOauthLogin(final SHARE_MEDIA platform, final int type) {
		// The dialog stays open through both authorisation and the info fetch. It is closed on
		// error, on cancel, on missing platform info, or in LoginThirdCallBack.
		CustomProgressDialog.createDialog(mContext, "登录中...");
		mController.doOauthVerify(mContext, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Authorisation alone yields no user id, so the platform profile is
						// fetched next, carrying the login type into the listener.
						mController.getPlatformInfo(mContext, platform,
								new PlatformInfoListener(type));
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						CustomProgressDialog.stopProgressDialog();
						ToastUtils.getToast(mContext, "授权失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						CustomProgressDialog.stopProgressDialog();
					}
				});
	}

	/**
	 * 第三方平台用户信息回调：微信用 unionid/nickname，QQ和新浪微博用 uid/screen_name
	 */
	class PlatformInfoListener implements SocializeListeners.UMDataListener {

		private int mType;

		public PlatformInfoListener(int type) {
			mType = type;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// For TYPE_WEIXIN, the id is read from "unionid" and the name from "nickname". For
			// TYPE_QQ or TYPE_SINA, the keys are "uid" and "screen_name".
			String codeKey = mType == TYPE_WEIXIN ? "unionid" : "uid";
			String nameKey = mType == TYPE_WEIXIN ? "nickname" : "screen_name";
			// A missing id ends the flow with the auth-failed toast. A missing name is sent as an
			// empty string.
			if (status == 200 && info != null && info.get(codeKey) != null) {
				String code = info.get(codeKey).toString();
				String nickName = info.get(nameKey) == null ? "" : info.get(nameKey).toString();
				LoginThirdTask loginThirdTask = new LoginThirdTask(mContext,
						nickName, code, mType);
				loginThirdTask.setmLoginCallBack(new LoginThirdCallBack());
				loginThirdTask.execute("");
			} else {
				Log.v(TAG, "发生错误：" + status);
				CustomProgressDialog.stopProgressDialog();
				ToastUtils.getToast(mContext, "授权失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 第三方登录回调
	 */
	class LoginThirdCallBack implements LoginThirdTask.LoginThridCallBack {

		@Override
		public void postLoginExec(JSONObject js) {
			Log.v(TAG, "第三方登录回调-----js===" + js);
			CustomProgressDialog.stopProgressDialog();
			if (saveLoginUser(js)) {
				SharedPreferences.Editor editor = getSharedPreferences("accInfo",
						Context.MODE_PRIVATE).edit();
				// Third-party login saves only the key; any NAME and PSW stored by an earlier
				// phone login stay unchanged.
				editor.putString("APPKEY", GXApplication.mAppKey);
				editor.commit();
				toMainActivity();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 授权页返回的结果交给SSO处理
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
