/*
 * Shows whether the account is linked to Sina Weibo and to QQ, and lets the user link or unlink
 * each one. On create it requests the current bind state (request 6021). The success callback
 * stores two flags and posts message 100, whose handler runs init() to draw both toggle buttons
 * and attach the click handler. Tapping a linked button asks for confirmation and then sends an
 * unbind request (6020). Tapping an unlinked one runs the Umeng OAuth flow, reads the platform uid
 * and screen name, and sends them as request 6022. After a 6020 or 6022 success, 6021 runs again,
 * so the buttons are always redrawn from server state.
 */
package com.eltetec.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.HanderListener;
import com.eltetec.ui.HanderMessage;
import com.eltetec.ui.MyApp;
import com.eltetec.ui.view.MyProgressDialog;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.comm.StringUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多账户绑定
 */

public class ActivityMoreOauth extends ActivityProgressBase implements
		View.OnClickListener {

	private Button mSinaBtn;
	private Button mQqBtn;

	/**
	 * Overwritten in onCreate from the "FROM" extra, which defaults to false when absent, so the
	 * initial true never lasts past creation.
	 */
	private boolean isFromShare = true;

	/**
	 * These start as true, but init() runs only after a 6021 success has replaced them with the
	 * server's values. Click listeners are attached only there, so no click can read the initial
	 * values.
	 */
	private boolean sinaBind = true;
	private boolean qqBind = true;

	/**
	 * Created on the activity's thread, so init() triggered through sendMsg(100) touches the views
	 * on that thread. Other what values are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				init();
				break;

			}
		}

	};

	/**
	 * Registered in onCreate and removed in onDestroy; a FINISH broadcast closes this screen,
	 * while other types and errors are ignored.
	 */
	private HanderListener handerListener = new HanderListener() {

		@Override
		public void onError() {
		}

		@Override
		public void onSuccess(int type, Object item) {
			switch (type) {
			case HanderMessage.FINISH:
				finish();
				break;
			}
		}
	};

	/**
	 * Holds the most recent confirmation dialog; each tap on a linked button builds a new one and
	 * replaces it.
	 */
	AlertDialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_setting_oauth);
		HanderMessage.instance().addListener(handerListener);

		// Starts the bind-state request before the title is set; the buttons stay without
		// listeners until its response arrives.
		getBindList();
		initTitle();

		isFromShare = getIntent().getBooleanExtra("FROM", false);
	}

	/**
	 * Runs after every bind-state refresh. Bound shows "取消" (cancel), left-aligned, on the
	 * switch-on drawable. Unbound shows "绑定" (bind), right-aligned, on the switch-off drawable.
	 * Setting the listener again on each refresh just replaces it with the same activity.
	 */
	private void init() {
		mSinaBtn = (Button) findViewById(R.id.btn_sina);
		mQqBtn = (Button) findViewById(R.id.btn_qq);

		if (sinaBind) {
			mSinaBtn.setText("取消");
			mSinaBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mSinaBtn.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.btn_switch_on));
		} else {
			mSinaBtn.setText("绑定");
			mSinaBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mSinaBtn.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.btn_switch_off));
		}

		if (qqBind) {
			mQqBtn.setText("取消");
			mQqBtn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			mQqBtn.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.btn_switch_on));
		} else {
			mQqBtn.setText("绑定");
			mQqBtn.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			mQqBtn.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.btn_switch_off));
		}

		mSinaBtn.setOnClickListener(this);
		mQqBtn.setOnClickListener(this);
	}

	/**
	 * Created lazily and made non-cancelable so it stays up for the whole OAuth round trip; this
	 * dialog is separate from the base class's showLoading indicator.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.createDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("加载中...");
		}

		progressDialog.show();
	}

	/**
	 * Nulling the field makes the next startProgressDialog build a fresh dialog instead of reusing
	 * a dismissed one.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Sends the platform uid under "code" with the platform type and nickname as request 6022;
	 * unlike getBindList it adds no common parameters.
	 */
	protected void doOpenLogin(String code, String nikename, int type) {
		showLoading();
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("code", code);
		params.put("type", type);
		params.put("nickName", nikename);
		HttpDataEngine.getInstance().doRequest(this,
				TAG + 6022, callbackListener, params,
				6022);
	}

	/**
	 * Request 6021; its success sets sinaBind and qqBind and triggers a redraw.
	 */
	private void getBindList() {
		showLoading();
		BeanHttpRequest params = new BeanHttpRequest();
		MyApp.getInstance().addCommonParameters(params);
		HttpDataEngine.getInstance().doRequest(this,
				TAG + 6021, callbackListener,
				params, 6021);
	}

	/**
	 * Request 6020; onClick passes 20 for the Sina button and 10 for the QQ button.
	 */
	protected void doCanelBind(int type) {
		showLoading();
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("type", type);
		HttpDataEngine.getInstance().doRequest(this,
				TAG + 6020, callbackListener,
				params, 6020);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(mContext, ActivityMoreProfile.class);
		switch (v.getId()) {
		case R.id.btn_sina:
			// A linked account goes through a confirmation dialog; only the positive button sends
			// the unbind, and the negative one just closes the dialog.
			if (sinaBind) {
				// 取消
				dialog = new AlertDialog.Builder(this)
						.setMessage("确定取消绑定新浪微博吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										doCanelBind(20);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				dialog.show();
			} else {
				// The progress dialog stays up until a result arrives. Cancel, OAuth error, a
				// missing uid or a non-200 profile status each stop it; on success it waits for
				// the 6022 callback.
				startProgressDialog();
				// 去绑定
				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				mController.doOauthVerify(mContext, SHARE_MEDIA.SINA,
						new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA platform) {
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {
								stopProgressDialog();
							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								// 获取uid
								if (value != null
										&& !StringUtil.isNull(value
												.getString("uid"))) {
									mController
											.getPlatformInfo(
													mContext,
													SHARE_MEDIA.SINA,
													new SocializeListeners.UMDataListener() {

														@Override
														public void onStart() {
														}

														@Override
														public void onComplete(
																int status,
																Map<String, Object> info) {
															final StringBuilder temp = new StringBuilder();

															if (status == 200
																	&& info != null) {
																Log.d("TestData",
																		temp.toString());
																String code = info
																		.get("uid")
																		.toString();
																String nikename = info
																		.get("screen_name")
																		.toString();
																// The Sina uid goes out as the code with type 20,
																// matching the value used for unbinding Sina.
																doOpenLogin(
																		code,
																		nikename,
																		20);
															} else {
																stopProgressDialog();
																Log.d("TestData",
																		"发生错误："
																				+ status);
															}
														}

													});

								} else {
									stopProgressDialog();
									Toast.makeText(mContext, "授权失败",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								stopProgressDialog();
							}

						});
			}
			break;
		case R.id.btn_qq:
			if (qqBind) {
				// 取消
				dialog = new AlertDialog.Builder(this)
						.setMessage("确定取消绑定qq吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										doCanelBind(10);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).create();
				dialog.show();
			} else {
				startProgressDialog();
				// 去绑定
				mController.getConfig().setSsoHandler(
						new QZoneSsoHandler(ActivityMoreOauth.this,
								"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY"));

				mController.doOauthVerify(mContext, SHARE_MEDIA.QZONE,
						new SocializeListeners.UMAuthListener() {

							@Override
							public void onStart(SHARE_MEDIA platform) {
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {
								stopProgressDialog();
							}

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								// 获取uid
								if (value != null
										&& !StringUtil.isNull(value
												.getString("uid"))) {
									// Same sequence as the Sina branch, using SHARE_MEDIA.QZONE
									// and type 10.
									mController
											.getPlatformInfo(
													mContext,
													SHARE_MEDIA.QZONE,
													new SocializeListeners.UMDataListener() {
														@Override
														public void onStart() {
														}

														@Override
														public void onComplete(
																int status,
																Map<String, Object> info) {
															if (status == 200
																	&& info != null) {
																String code = info
																		.get("uid")
																		.toString();
																String nikename = info
																		.get("screen_name")
																		.toString();
																doOpenLogin(
																		code,
																		nikename,
																		10);
															} else {
																stopProgressDialog();
																Log.d("TestData",
																		"发生错误："
																				+ status);
															}
														}

													});

								} else {
									stopProgressDialog();
									Toast.makeText(mContext, "授权失败",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
								stopProgressDialog();
							}
						});
			}
			break;
		}
	}

	/**
	 * 接收服务器返回后回调本地方法
	 */
	private PtlCallBack callbackListener = new PtlCallBack() {

		@Override
		public void onSuccess(int transID, Object message, Object userContext,
				Object item) {

			// All three requests share this callback and are told apart by the userContext string,
			// which is TAG plus the request number given to doRequest. Work happens only when the
			// response JSON reports code 200.
			if (userContext != null) {

				String usercontext = (String) userContext;
				JSONObject jsonObject = (JSONObject) message;

				if (null != message
						&& JsonResult.getHttpCode(jsonObject) == 200) {

					// After an unbind succeeds, the bind state is fetched again so the button
					// flips through init().
					if (usercontext.equals(TAG
							+ 6020)) {
						dismissLoading();
						message.toString();
						Toast.makeText(mContext, "解除绑定成功", Toast.LENGTH_SHORT)
								.show();
						getBindList();
					} else if (usercontext.equals(TAG
							+ 6021)) {
						dismissLoading();
						try {
							// If either key is missing, the JSONException is caught before
							// sendMsg, so the buttons are not drawn for that response.
							sinaBind = jsonObject.getBoolean("isSinaBind");
							qqBind = jsonObject.getBoolean("isQQBind");
							sendMsg(100, null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (usercontext.equals(TAG
							+ 6022)) {
						// Binding ends here, so both the base loading indicator and the OAuth
						// progress dialog are closed before refreshing.
						dismissLoading();
						stopProgressDialog();
						try {
							getToastSquare(R.string.bind_success,
									Toast.LENGTH_LONG).show();
							getBindList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onError(int transID, Object error, Object userContext,
				Object item) {
			// Both progress indicators are closed first, for any request, so a failed call never
			// leaves the screen blocked.
			stopProgressDialog();
			dismissLoading();

			if (userContext != null) {

				String usercontext = (String) userContext;

				if (usercontext.equals(TAG
						+ 6020)
						|| usercontext.equals(TAG
								+ 6022)
						|| usercontext.equals(TAG
								+ 6021)) {

					// The error object is read as JSON to show the server's message and code in a
					// toast.
					JSONObject jsonObject = (JSONObject) error;
					getToast(JsonResult.getHttpMsg(jsonObject),
							JsonResult.getHttpCode(jsonObject),
							2).show();

				}
			}
		}
	};

	MyProgressDialog progressDialog = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps the engine from delivering responses to a destroyed activity.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
		HanderMessage.instance().removeListener(handerListener);
	}

	int count = 0;
	/**
	 * One Umeng service, keyed "com.umeng.login", is shared by both OAuth flows and by
	 * onActivityResult.
	 */
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			// SSO login returns through an activity result; it is forwarded to the handler that
			// onClick set for this request code.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Routes work through mHandler so that init() runs from the handler's queue rather than
	 * directly inside the network callback.
	 */
	private void sendMsg(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	/** 初始化 BaseTitle */
	private void initTitle() {
		ViewTitle viewTitle = null;
		// The title text is set through getBaseTitle() when it is a ViewTitle.
		if (getBaseTitle() instanceof ViewTitle) {
			viewTitle = (ViewTitle) getBaseTitle();
		}

		viewTitle.setBaseTitleText(R.string.title_setting_oauth);
	}
}
