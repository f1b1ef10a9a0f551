/*
 * Sends the current user's request to join an object, given by an ID and a type, to
 * WebConst.JOIN_CHAT_GROUP in the background. The server's JSON is reported to a listener on the
 * UI thread. The user ID and app key come from shared GXApplication state, so both must be set
 * before execute. The listener is registered through setmGetChatGroupContentListener and may be
 * left null, in which case the result is not delivered.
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
 * 加入某个讨论组AT
 */
public class JoinChatGroupAT extends AsyncTask<String, String, JSONObject> {

	private Context mContext = null;
	private int mObjID = 0;
	private int mObjType = 0;

	public JoinChatGroupAT(Context context, int objId, int objType) {
		this.mContext = context;
		this.mObjID = objId;
		this.mObjType = objType;
	}

	@Override
	protected JSONObject doInBackground(String... params) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("objID", mObjID);
		beanHttpRequest.put("objType", mObjType);
		JSONObject jsonObject = null;
		// Without an app key the sid cannot be built, so the task returns the still-null
		// jsonObject and the listener gets null.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return jsonObject;
		}
		try {
			String strSid = GXApplication.mAppUserId + "";
			// The sid is the user ID string encrypted with the app key. On an exception it is left
			// out and the post still proceeds.
			beanHttpRequest.put("sid", DESUtil.encrypt(strSid, GXApplication.mAppKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
		jsonObject = WebPostUtils.getResponseForPost(WebConst.JOIN_CHAT_GROUP, beanHttpRequest, mContext);
		return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mJoinChatGroupListener != null) {
			mJoinChatGroupListener.postJoinChatGroupListener(result);
		}
	}

	private JoinChatGroupListener mJoinChatGroupListener = null;

	public void setmGetChatGroupContentListener(JoinChatGroupListener listener) {
		this.mJoinChatGroupListener = listener;
	}

	public interface JoinChatGroupListener {
		public void postJoinChatGroupListener(JSONObject result);
	}
}
