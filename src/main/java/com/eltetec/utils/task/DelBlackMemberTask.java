/*
 * Removes a member from the current user's blacklist by posting userID and blackUserID to
 * WebConst.DELBLACKM on a background thread. The reply is then logged and passed to
 * DelBlackMemCallBack on the UI thread. The request is signed with the shared app key from
 * GXApplication and completed with the common parameters before it is sent.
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

/**删除黑名单会员*/

public class DelBlackMemberTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "DelBlackMemberTask";
	private Context mContext=null;
	private int blackUserID;
	public DelBlackMemberTask(Context context,int blackUserID) {
		this.mContext=context;
		this.blackUserID=blackUserID;
	}
	/**
	 * onPostExecute calls this directly with no null check, so setmDelBlackMemCallBack has to run
	 * before the task finishes.
	 */
	private DelBlackMemCallBack mDelBlackMemCallBack=null;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject resultJson = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("blackUserID", blackUserID);
		
		// With no app key nothing is posted and the callback receives null.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return resultJson;
		} else {
			try {
				// sid encrypts the user ID followed by blackUserID, e.g. 7 and 20 give "720"; no
				// sidStr is added here, and if encryption fails the post goes out without sid.
				beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId
						+""+blackUserID, GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		return WebPostUtils.getResponseForPost(WebConst.DELBLACKM,
				beanHttpRequest, mContext);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----"+result);
		
		mDelBlackMemCallBack.postDelBlackMemExec(result);
		
	}
	
	/**删除黑名单会员**/
	public interface DelBlackMemCallBack {
		void postDelBlackMemExec(JSONObject result);
	}
	
	public void setmDelBlackMemCallBack(DelBlackMemCallBack mDelBlackMemCallBack){
		this.mDelBlackMemCallBack=mDelBlackMemCallBack;
	}
	
	
	
	

}
