/*
 * Loads the profile data of the user whose id is given to the constructor, sending the logged-in
 * user's id as "loginUserID" alongside it. The "sid" is made by encrypting the viewed user's id,
 * not the logged-in one, with a fixed key. There is no app-key check, so the task also runs
 * without a session key. The JSON reply goes to the UserMainCallBack on the UI thread, and that
 * callback must be set before execute.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/** 用户主页 */
public class UserMainTask extends AsyncTask<String, String, JSONObject>{
	
	private final String TAG = "UserMainTask";
	private Context mContext = null;
	private UserMainCallBack mUserMainCallBack = null;
	private int userID;
	
	public UserMainTask(Context context,int userID){
		mContext = context;
		this.userID = userID;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {

		JSONObject result = null;
		BeanHttpRequest request =new BeanHttpRequest();
		request.put("userID", userID);
		request.put("loginUserID", GXApplication.mAppUserId);
		try {
			String targetID = String.valueOf(userID);
			// If encryption throws, the exception is only printed and the request is posted
			// without "sid".
			request.put("sid", DESUtil.encrypt(targetID, "DES_KEY_PLACEHOLDER"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		AppMethod.addCommonParameters(request, mContext);
		
		result = WebPostUtils.getResponseForPost(WebConst.USERMAIN, request, mContext);

		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// There is no null check here, so execute must not be called before setmUserMainCallBack.
		mUserMainCallBack.postUserMainExec(result);
	}
	
	public void setmUserMainCallBack(UserMainCallBack mUserMainCallBack) {
		this.mUserMainCallBack = mUserMainCallBack;
	}
	
	public interface UserMainCallBack{
		public void postUserMainExec(JSONObject object);
	}
}
