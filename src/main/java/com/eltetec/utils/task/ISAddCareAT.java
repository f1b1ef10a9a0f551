/*
 * Asks WebConst.IS_ADD_CARE_YET about a pair of user ids passed to the constructor rather than
 * read from GXApplication. The reply is handed to an optional listener on the UI thread.
 * doInBackground builds the request from the two ids, adds an sid derived from both and the common
 * parameters, logs the bean, and posts.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/**
 * 是否已关心接口
 * 
 * 
 */

public class ISAddCareAT extends AsyncTask<String, String, JSONObject> {
	/** 上下文 */
	private Context mContext;
	/**
	 * Public as well as settable through setmIsAddCareListener; if it is left null, the reply is
	 * dropped.
	 */
	public IsAddCareListener mIsAddCareListener;
	// 我的用户id

	private int userId;
	// 对方用户id
	private int otherUid;

	public ISAddCareAT(Context mContext, int userId, int otherUid) {
		this.mContext = mContext;
		this.otherUid = otherUid;
		this.userId = userId;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject mJsonObject = null;

		BeanHttpRequest requestBean = new BeanHttpRequest();
		requestBean.put("otherUserID", otherUid);
		requestBean.put("userID", userId);
		// A missing app key ends the task with null. An encryption error is printed, and the
		// request goes out without sid.
		try {
			if (StringUtil.isNull(GXApplication.mAppKey)) {
				return null;
			}
			// The plaintext joins both ids as decimal text with no separator. For example, userId
			// 12 and otherUid 345 give "12345", which is then encrypted with the app key.
			requestBean.put("sid",
					DESUtil.encrypt(userId + "" + otherUid, GXApplication.mAppKey));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		AppMethod.addCommonParameters(requestBean, mContext);
		Log.v("qq","beanHttpRequest----"+requestBean);
		mJsonObject = WebPostUtils.getResponseForPost(WebConst.IS_ADD_CARE_YET, requestBean, mContext);
		return mJsonObject;
	}
	

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if (mIsAddCareListener != null) {
			mIsAddCareListener.postIsAddCareListener(result);
		}
	}

	public void setmIsAddCareListener(IsAddCareListener mIsAddCareListener) {
		this.mIsAddCareListener = mIsAddCareListener;
	}

	public interface IsAddCareListener {
		public void postIsAddCareListener(JSONObject jobj);
	}
}
