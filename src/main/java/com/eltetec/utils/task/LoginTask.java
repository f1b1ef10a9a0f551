/*
 * Posts a username and password login to WebConst.LOGIN in the background and hands the JSON reply
 * to LoginCallBack on the UI thread. No session key exists yet, so the sid is built from the
 * credentials themselves and encrypted with a constant DES key. The common parameters from
 * AppMethod are appended before posting.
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

public class LoginTask extends AsyncTask<String, String, JSONObject> {

	private final String TAG = "LoginTask";

	private Context mContext = null;

	private String mUserName = null;
	private String mPsw = null;

	public LoginTask(Context context, String userName, String psw) {
		this.mContext = context;
		this.mUserName = userName;
		this.mPsw = psw;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("pwd", mPsw);
		beanHttpRequest.put("u", mUserName);
		try {
			// The plaintext is the two strings joined with no separator: user "amy" and password
			// "123" give "amy123". A null password adds the text "null".
			String strSid = mUserName + mPsw;
			// If encryption throws, the trace is printed and the login is still posted with no sid
			// field.
			beanHttpRequest.put("sid", DESUtil.encrypt(strSid, "DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		JSONObject json = WebPostUtils.getResponseForPost(WebConst.LOGIN, beanHttpRequest, mContext);
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----" + result);
		mLoginCallBack.postLoginExec(result);
	}

	private LoginCallBack mLoginCallBack = null;

	public void setmLoginCallBack(LoginCallBack mCallBack) {
		this.mLoginCallBack = mCallBack;
	}

	public interface LoginCallBack {
		public void postLoginExec(JSONObject result);
	}
}
