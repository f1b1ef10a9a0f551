/*
 * Posts a login made of a nickname, a code and an integer type to WebConst.LOGIN_THIRD on a
 * background thread and hands the JSON reply to LoginThridCallBack on the UI thread. Like the
 * password login, it reads no session state and signs the request with a constant DES key. The
 * AppMethod common parameters are added before the post.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class LoginThirdTask extends AsyncTask<String, String, JSONObject> {

	private final String TAG = "LoginTask";

	private Context mContext = null;

	private String mUserName = null;
	private String mCode = null;
	private int mType = 0;

	public LoginThirdTask(Context context, String userName, String code, int type) {
		this.mContext = context;
		this.mUserName = userName;
		this.mCode = code;
		this.mType = type;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("type", mType);
		beanHttpRequest.put("code", mCode);
		beanHttpRequest.put("nickName", mUserName);
		try {
			// An int plus a String is string concatenation, so type 2 with code "abc" gives the
			// plaintext "2abc". The nickname is not part of it.
			String strSid = mType + mCode;
			beanHttpRequest.put("sid", DESUtil.encrypt(strSid, "DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		JSONObject json = WebPostUtils.getResponseForPost(WebConst.LOGIN_THIRD, beanHttpRequest, mContext);
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----" + result);
		mLoginThridCallBack.postLoginExec(result);
	}

	private LoginThridCallBack mLoginThridCallBack = null;

	/**
	 * Registers the callback that onPostExecute calls directly with the result, null included.
	 */
	public void setmLoginCallBack(LoginThridCallBack mCallBack) {
		this.mLoginThridCallBack = mCallBack;
	}

	public interface LoginThridCallBack {
		public void postLoginExec(JSONObject result);
	}
}
