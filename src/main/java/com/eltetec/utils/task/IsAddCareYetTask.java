/*
 * Checks through WebConst.ISADDCAREYET whether the current user relates to another user whose id
 * is given to the constructor. The current user id comes from GXApplication when the task runs.
 * doInBackground adds both ids, an sid derived from them and the common parameters, then posts.
 * onPostExecute passes the reply to the callback set with setmIsAddCareYetCallBack, without a null
 * check.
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
 * 是否已关心
 * 
 * 
 */

public class IsAddCareYetTask extends AsyncTask<String, String, JSONObject> {

	private final String TAG = "IsAddCareYetTask";

	/** 上下文 */
	private Context mContext = null;

	// 被请求用户的ID
	private int otherUserID;

	public interface IsAddCareYetCallBack {
		public void postIsAddCareYetExec(JSONObject jobj);
	}

	private IsAddCareYetCallBack mIsAddCareYetCallBack = null;

	public IsAddCareYetTask(Context context, int otherUserID) {
		this.mContext = context;
		this.otherUserID = otherUserID;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject jobj = null;
		BeanHttpRequest requestBean = new BeanHttpRequest();
		requestBean.put("userID", GXApplication.mAppUserId);
		requestBean.put("otherUserID", otherUserID);
		try {
			// A missing app key returns null, and the callback is then given null.
			if (StringUtil.isNull(GXApplication.mAppKey)) {
				return null;
			}
			// Both ids are concatenated as text with no separator. For example, user 7 and
			// otherUserID 42 give "742", which is encrypted with mAppKey.
			String data = String.valueOf(GXApplication.mAppUserId + ""
					+ otherUserID);
			requestBean.put("sid",
					DESUtil.encrypt(data, GXApplication.mAppKey));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		AppMethod.addCommonParameters(requestBean, mContext);
		jobj = WebPostUtils.getResponseForPost(WebConst.ISADDCAREYET,
				requestBean, mContext);

		return jobj;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----" + result);
		// This call needs the callback set beforehand; a null callback throws here on the UI
		// thread.
		mIsAddCareYetCallBack.postIsAddCareYetExec(result);
	}

	public void setmIsAddCareYetCallBack(
			IsAddCareYetCallBack mIsAddCareYetCallBack) {
		this.mIsAddCareYetCallBack = mIsAddCareYetCallBack;
	}
}
