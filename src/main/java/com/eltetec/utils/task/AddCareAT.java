/*
 * Sends a follow request for another user and reports the JSON reply to an optional listener on
 * the UI thread. Common parameters are added before the sid. When the app key is empty nothing is
 * posted and the listener gets null.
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
 * 添加关注
 */
public class AddCareAT extends AsyncTask<String, String, JSONObject> {

	private Context mContext;
	private int mOtherUid;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param otherUid
	 */
	public AddCareAT(Context context, int otherUid) {
		this.mContext = context;
		mOtherUid = otherUid;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject result = null;
		BeanHttpRequest mParameter = new BeanHttpRequest();
		mParameter.put("userID", GXApplication.mAppUserId);
		mParameter.put("otherUserID", mOtherUid);
		
		AppMethod.addCommonParameters(mParameter, mContext);
		
		// The empty branch is the no-key case: result stays null, so no network call happens.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
		} else {
			try {
				// The token is the current id followed by the other id as one string, e.g. 12 and
				// 34 give "1234"; it is encrypted with the app key.
				String token = GXApplication.mAppUserId + "" + mOtherUid;
				String sid = DESUtil.encrypt(token, GXApplication.mAppKey);
				mParameter.put("sid", sid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.v("qq", "beanHttpRequest----" + mParameter);
			result = WebPostUtils.getResponseForPost(WebConst.ADD_CARE,
					mParameter, mContext);
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject aJsonObject) {
		super.onPostExecute(aJsonObject);

		if (mAddCareListener != null) {
			mAddCareListener.postAddCareListener(aJsonObject);
		}
	}

	// 事件监听器
	public interface AddCareListener {
		/**
		 * 发送添加关注广播
		 */
		public void postAddCareListener(JSONObject aJsonObject);
	}

	private AddCareListener mAddCareListener = null;

	/**
	 * Registers the AddCareListener that onPostExecute notifies; if it is never set, the result is
	 * dropped.
	 */
	public void setmGetChatGroupContentListener(
			AddCareListener mAddCareListener) {
		this.mAddCareListener = mAddCareListener;
	}
}
