/*
 * Tells the server the current user is logging out, posting to WebConst.LOGIN_OUT on a background
 * thread and passing the JSON reply to LoginOutCallBack on the UI thread. It reads the user ID and
 * app key from GXApplication, so that session state must still be in place when doInBackground
 * runs. The setter named setmLoginCallBack is the one that registers the LoginOutCallBack.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class LoginOutTask extends AsyncTask<String, String, JSONObject> {

	private final String TAG = "LoginTask";

	private Context mContext = null;

	public LoginOutTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		// A missing app key means no logout request is sent; the callback then receives null.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return null;
		}
		try {
            String strSid = GXApplication.mAppUserId+"";
			// The sid is the user ID as a string, DES-encrypted with the app key, e.g. ID 42 gives
			// the plaintext "42".
			beanHttpRequest.put("sid", DESUtil.encrypt(strSid, GXApplication.mAppKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		Log.v(TAG, "beanHttpRequest======退出=========" + beanHttpRequest);
		JSONObject json = WebPostUtils.getResponseForPost(WebConst.LOGIN_OUT, beanHttpRequest, mContext);
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----" + result);
		mLoginOutCallBack.postLoginOutExec(result);
	}

	private LoginOutCallBack mLoginOutCallBack = null;

	public void setmLoginCallBack(LoginOutCallBack mCallBack) {
		this.mLoginOutCallBack = mCallBack;
	}

	public interface LoginOutCallBack {
		public void postLoginOutExec(JSONObject result);
	}
}
