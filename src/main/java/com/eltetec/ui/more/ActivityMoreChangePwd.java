/*
 * Lets the user change the password. The title bar's right button validates the three fields and,
 * when they pass, sends the old and new password to the server. checkParams stops at the first
 * failing rule and shows only that rule's toast. The save button is unclickable while the request
 * is pending and clickable again in either callback. A 200 reply shows a success toast and closes
 * the screen.
 */
package com.eltetec.ui.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetec.R;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.engine.HttpDataEngine;
import com.eltetec.engine.PtlCallBack;
import com.eltetec.ui.ActivityProgressBase;
import com.eltetec.ui.view.ViewTitle;
import com.eltetec.utils.comm.DataValidate;
import com.eltetec.utils.JsonResult;
import com.eltetec.utils.comm.StringUtil;

import org.json.JSONObject;

public class ActivityMoreChangePwd extends ActivityProgressBase implements
        View.OnClickListener {
	
	/** 旧密码 */
	private EditText mOldPswEt = null;
	/** 新密码 */
	private EditText mNewPswEt = null;
	/** 确认密码 */
	private EditText mRePswEt = null;
	/** 保存按钮 */
	private TextView mSaveBtn = null;
	
	/** 旧密码 */
	private String mOldPsw = "";
	/** 新密码 */
	private String mNewPsw = "";
	/** 确认密码 */
	private String mRePsw = "";
	
	/**
	 * Reacts only to message_call, and takes no action on it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == message_call) {
				
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initTitle();
		init();
	}
	
	private void init() {
		mOldPswEt = (EditText) findViewById(R.id.old_pwd);
		mNewPswEt = (EditText) findViewById(R.id.new_pwd);
		mRePswEt = (EditText) findViewById(R.id.re_pwd);
		// The title bar's right text, which initTitle turns into the save button.
		mSaveBtn = (TextView) findViewById(R.id.title_right_text);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the shared listener from the engine after teardown.
		HttpDataEngine.getInstance().removeCallBack(callbackListener);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_text: // 保存
				if (checkParams()) {
					doChangePsw();
				}
				break;
		}
	}
	
	/**
	 * 更改密码请求
	 */
	private void doChangePsw() {
		// Blocks repeat submits until one of the callbacks makes the button clickable again.
		mSaveBtn.setClickable(false);
		BeanHttpRequest params = new BeanHttpRequest();
		params.put("oldPwd", mOldPsw);
		params.put("newPwd", mNewPsw);
		// The plain TAG is the userContext that both callbacks match.
		HttpDataEngine.getInstance().doRequest(this,
		        TAG,
				callbackListener, params, 7);
	}
	
	private boolean checkParams() {
		boolean bCheck = false;
		// The field values are copied into members that doChangePsw sends.
		mOldPsw = mOldPswEt.getText().toString();
		mNewPsw = mNewPswEt.getText().toString();
		mRePsw = mRePswEt.getText().toString();

        // Rules are checked in order and only the first failure is reported; for example, a valid
        // old password with a new one containing Chinese characters shows only
        // info_psw_not_chinese.
        if (StringUtil.isNull(mOldPsw) || StringUtil.delContinuSpaceTag(mOldPsw)) {
            // 旧密码不能为空
            getToast(getString(R.string.info_old_psw_null), 0, 2).show();
        }
        else if (StringUtil.isNull(mOldPsw) || !DataValidate.IsPassword(mOldPsw)) {
            // 旧密码不正确
            getToast(getString(R.string.info_old_psw_error), 0, 2).show();
        }
        else if (DataValidate.IsChinese(mNewPsw)) {
            // 新密码不能含有中文
            getToast(getString(R.string.info_psw_not_chinese), 0, 2).show();
        }
        else if (StringUtil.isNull(mNewPsw) || !DataValidate.IsPassword(mNewPsw)) {
            // 新密码长度不正确
            getToast(getString(R.string.info_psw_length), 0, 2).show();
        }
        else if (!mRePsw.equals(mNewPsw)) {
            // 确认密码与新密码不一致，请重新输入
            getToast(getString(R.string.info_repsw_not_same), 0, 2).show();
        }
        else if (mOldPsw.equals(mNewPsw)) {
            // A new password equal to the old one is rejected even when every other rule passes.
            getToast(getString(R.string.info_oldpsw_same), 0, 2).show();
        }
        else {
            bCheck = true;
        }
		return bCheck;
	}
	
	private PtlCallBack callbackListener = new PtlCallBack() {
		@Override
		public void onError(int transID, Object response, Object userContext,
				Object requestContext) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				if (usercontext.equals(TAG)) {
					// Makes the button clickable again, so the user can correct the fields and
					// retry.
					mSaveBtn.setClickable(true);
					JSONObject obj = (JSONObject) response;
					getToast(JsonResult.getHttpMsg(obj),
							JsonResult.getHttpCode(obj), 2).show();
				}
			}
		}
		
		@Override
		public void onSuccess(int transID, Object response, Object userContext,
				Object requestContext) {
			if (userContext != null) {
				String usercontext = (String) userContext;
				JSONObject obj = (JSONObject) response;
				if (response == null) {
					return;
				}
				if (usercontext.equals(TAG)) {
					mSaveBtn.setClickable(true);
					// An error code in the reply, such as a wrong old password, is shown as onError
					// shows it, and the screen stays.
					if (JsonResult.getHttpCode(obj) != 200) {
						getToast(JsonResult.getHttpMsg(obj), JsonResult.getHttpCode(obj), 2).show();
						return;
					}
					getToast("修改成功", 1).show();
                    finish();
				}
			}
		}
	};
	
	/**
	 * 发送消息
	 */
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
		// Sets the title, shows the right button, labels it Save, and routes its click to this
		// activity's onClick.
		viewTitle.setBaseTitleText(R.string.title_change_psw)
		        .setBaseTitleRightBtn(View.VISIBLE)
		        .setBaseTitleRightBtnText(R.string.btn_save, this);
	}
}
