/*
 * Removes another user from the current user's "don't let see me" list by posting to
 * DELETE_DONT_SEE_ME, and gives the JSON reply to an optional listener. The request is built and
 * sent only when an app key exists; otherwise doInBackground returns null without any network
 * call.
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

public class AllowSeeMeTask extends AsyncTask<String, String, JSONObject> {
	private Context mContext;
	private int mOtherUID;
	private final String TAG = "AllowSeeMeTask";

	/**
	 * 删除不允许看我的人,解除黑名单
	 * 
	 * @param context
	 */
	public AllowSeeMeTask(Context context, int aOtherUID) {
		mContext = context;
		mOtherUID = aOtherUID;
	}

	@Override
	protected JSONObject doInBackground(String... paramArrayOfParams) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		// The other user's id goes out as seeUserID and is also the second half of the sid token.
		beanHttpRequest.put("seeUserID", mOtherUID);

		JSONObject result = null;
		if (StringUtil.isNull(GXApplication.mAppKey)) {
		} else {
			try {
				// For example, user 12 and other user 34 give the token "1234" before encryption.
				String token = GXApplication.mAppUserId + "" + mOtherUID;
				String sid = DESUtil.encrypt(token, GXApplication.mAppKey);
				beanHttpRequest.put("sid", sid);
			} catch (Exception e) {
				e.printStackTrace();
			}

		// These steps sit inside the else branch, so the common parameters and the post happen
		// only when the key is present.
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
		result = WebPostUtils.getResponseForPost(
				WebConst.DELETE_DONT_SEE_ME, beanHttpRequest, mContext);
		}

		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mAllowSeeMeListener != null) {
			mAllowSeeMeListener.allowSeeMeCallBack(result);
		}
	}

	// 事件
	public interface AllowSeeMeListener {
		/**
		 * 发送删除不让看的人到服务器
		 * 
		 * @param result
		 */
		public void allowSeeMeCallBack(JSONObject result);
	}

	private AllowSeeMeListener mAllowSeeMeListener;

	/**
	 * Stores the listener that onPostExecute calls; a null listener means the result is ignored.
	 */
	public void setmDontSeeMeListener(AllowSeeMeListener aAllowSeeMeListener) {
		this.mAllowSeeMeListener = aAllowSeeMeListener;
	}
}
