/*
 * Deletes a post identified by winID: doInBackground posts userID and winID to
 * WebConst.DELE_WIN_SIGN, and onPostExecute forwards the JSON reply to DeleWinSign if one is set.
 * The user ID and app key come from static fields on GXApplication, so they must be in place
 * before execute.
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

/**发现-删除帖子*/

public class DeleDynamicTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "DeleDynamicTask";
	private Context mContext;
	private int mWinID=0;

	public DeleDynamicTask(Context context, int winID) {
		this.mContext = context;
		this.mWinID = winID;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject resultJson = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("winID", mWinID);
		// When no app key is stored, the network call is skipped and the result is null.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return resultJson;
		} else {
			try {
				// The signature covers only the user ID; winID is sent as is and is not part of
				// sid or sidStr.
				String sidStr = GXApplication.mAppUserId+"";
				beanHttpRequest.put("sid", DESUtil.encrypt(sidStr, GXApplication.mAppKey));
				beanHttpRequest.put("sidStr", sidStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.v(TAG, "beanHttpRequest---"+beanHttpRequest);
		// Common parameters are added after signing and logging, so they do not appear in the log
		// line above and are not part of the sid text.
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		return WebPostUtils.getResponseForPost(WebConst.DELE_WIN_SIGN,
				beanHttpRequest, mContext);
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		if(mDeleWinSign!=null)
			mDeleWinSign.postDeleWinSignListener(result);
	}
	
	/***
	 * 监听程序
	 * **/
	public interface DeleWinSign {
		void postDeleWinSignListener(JSONObject result);
	}
	private DeleWinSign mDeleWinSign;
	public void setmDeleWinSign(DeleWinSign mDeleWinSign){
		this.mDeleWinSign=mDeleWinSign;
	}
	/*****END*****/
}
