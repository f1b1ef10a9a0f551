/*
 * Deletes a message by posting userID and messageID to WebConst.DELE_MSG_MSG_ACCEPT off the UI
 * thread, then hands the JSON reply to the optional DeleMsgAccept listener. It follows the same
 * sign-then-post order as the other deletion tasks, except that the key check sits inside the try
 * block.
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

public class DeleMsgTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "DeleDynamicTask";
	private Context mContext;
	private int mMsgID = 0;

	public DeleMsgTask(Context context, int msgID) {
		this.mContext = context;
		this.mMsgID = msgID;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject resultJson = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("messageID", mMsgID);
		try {
			String sidStr = GXApplication.mAppUserId + "";
			// Returning from inside the try still ends the method with null, so nothing is posted
			// without an app key; an exception from encryption is caught below and the post
			// continues without sid.
			if (StringUtil.isNull(GXApplication.mAppKey))
				return resultJson;
			else {
				beanHttpRequest.put("sid", DESUtil.encrypt(sidStr,
						GXApplication.mAppKey));
				beanHttpRequest.put("sidStr", sidStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.v(TAG, "beanHttpRequest---" + beanHttpRequest);
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		return WebPostUtils.getResponseForPost(WebConst.DELE_MSG_MSG_ACCEPT,
				beanHttpRequest, mContext);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// The listener is set through setmDeleWinSign; without it the reply is dropped.
		if (mDeleMsgAccept != null)
			mDeleMsgAccept.postmDeleMsgAcceptListener(result);
	}

	/**
	 * 监听机制
	 */
	public interface DeleMsgAccept {
		void postmDeleMsgAcceptListener(JSONObject result);
	}

	private DeleMsgAccept mDeleMsgAccept;

	public void setmDeleWinSign(DeleMsgAccept listener) {
		this.mDeleMsgAccept = listener;
	}

	/***** END *****/

}
