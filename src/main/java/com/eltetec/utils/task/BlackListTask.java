/*
 * Fetches the current user's blacklist from the BLACKLIST endpoint in one request and passes the
 * JSON reply to a callback. The request carries the user id, a page size of 100 and a sid
 * encrypted from the user id. setmBlackListCallBack must be called before the task finishes, since
 * onPostExecute invokes the callback directly.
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

/**
 * 获取黑名单列表
 */
public class BlackListTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "BlackListTask";
	private Context mContext = null;

	/**
	 * 黑名单
	 * 
	 * @param context
	 */
	public BlackListTask(Context context) {
		mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... paramVarArgs) {
		BeanHttpRequest parameter = new BeanHttpRequest();

		parameter.put("userID", GXApplication.mAppUserId);
		// Only one request with pageSize 100 is made; this task asks for no further pages.
		parameter.put("pageSize", 100);

		try {
			String token = GXApplication.mAppUserId + "";
			if (StringUtil.isNull(GXApplication.mAppKey)) {
				// Without an app key the task returns null, and the callback is handed null.
				return null;
			}
			String sid = DESUtil.encrypt(token, GXApplication.mAppKey);
			parameter.put("sid", sid);
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppMethod.addCommonParameters(parameter, mContext);

		return WebPostUtils.getResponseForPost(WebConst.BLACKLIST, parameter,mContext);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----" + result);
		mBlackListCallBack.postUserMainExec(result);
	}

	public interface BlackListCallBack {
		public void postUserMainExec(JSONObject aJsonObject);
	}

	private BlackListCallBack mBlackListCallBack = null;

	public void setmBlackListCallBack(BlackListCallBack mBlackListCallBack) {
		this.mBlackListCallBack = mBlackListCallBack;
	}
}
