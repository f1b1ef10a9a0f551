/*
 * Fetches the current user's message settings from the server on a background thread and hands the
 * JSON reply to a GetMsgSetCallBack. doInBackground builds the request from the user id held in
 * GXApplication, adds a "sid" made by DES-encrypting that id with the app key, appends the common
 * parameters and posts it. onPostExecute then passes the result to the callback on the UI thread.
 * The callback must be set before execute, because the result is handed to it without a null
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

public class SelectSetMsgTask extends AsyncTask<String, String, JSONObject>{
	private final String TAG = "SelectSetMsgTask";
	private Context mContext = null;
	private GetMsgSetCallBack mGetMsgSetCallBack = null;
	
	public SelectSetMsgTask(Context context){
		mContext = context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {

		JSONObject result = null;
		BeanHttpRequest request =new BeanHttpRequest();
		request.put("userID", GXApplication.mAppUserId);
		
		// With no app key held, the task returns before posting, so the callback receives null
		// instead of a server reply.
		if(StringUtil.isNull(GXApplication.mAppKey)){
			return null;
		}
		
		try {
			String targetID = String.valueOf(GXApplication.mAppUserId);
			request.put("sid", DESUtil.encrypt(targetID, GXApplication.mAppKey));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		AppMethod.addCommonParameters(request, mContext);

		result = WebPostUtils.getResponseForPost(WebConst.GETMSGSET, request, mContext);

		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----"+result);
		// This null can come from the missing-key branch above as well as from the post itself.
		mGetMsgSetCallBack.postGetMsgSetExec(result);
	}
	
	public void setmGetMsgSetCallBack(GetMsgSetCallBack mGetMsgSetCallBack) {
		this.mGetMsgSetCallBack = mGetMsgSetCallBack;
	}
	
	public interface GetMsgSetCallBack{
		public void postGetMsgSetExec(JSONObject object);
	}
}
