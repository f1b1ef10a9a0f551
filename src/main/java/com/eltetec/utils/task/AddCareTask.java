/*
 * Posts a follow request from the current user to otherUserID at the ADDCARE endpoint and passes
 * the JSON reply to a callback. doInBackground adds the ids and an encrypted sid, then the common
 * parameters, and makes a blocking post; onPostExecute delivers the reply on the UI thread.
 * setmAddCareCallBack must be called before the task completes, since onPostExecute calls the
 * callback unconditionally.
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
 * 添加关注，加粉
 * 
 */
public class AddCareTask extends AsyncTask<String, String, JSONObject>{
	
	private final String TAG = "AddCareTask";

	private Context mContext = null;
	
	private int otherUserID;  //关注用户ID
	
	/**
	 * 构造器
	 * @param context
	 * @param id  用户ID
	 */
	public AddCareTask(Context context,int id) {
		mContext = context;
		otherUserID=id;          //关注用户ID
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected JSONObject doInBackground(String... paramVarArgs) {
		BeanHttpRequest parameter = new BeanHttpRequest();

		parameter.put("userID", GXApplication.mAppUserId);           //加粉方
		parameter.put("otherUserID", otherUserID);                     //被加粉方
		
			try {
				// For user 12 following 34 the token is "1234"; it is encrypted with the app key
				// into sid.
				String token = GXApplication.mAppUserId+""+otherUserID;
				if (StringUtil.isNull(GXApplication.mAppKey)) {
					// No app key means no request; onPostExecute then passes null to the callback.
					return null;
				}
				String sid = DESUtil.encrypt(token, GXApplication.mAppKey);
				parameter.put("sid", sid);
			} catch (Exception e) {
				e.printStackTrace();
			}

		AppMethod.addCommonParameters(parameter, mContext);

		return WebPostUtils.getResponseForPost(WebConst.ADDCARE, parameter, mContext);
	}
	        
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG,"result----"+result);
		mAddCareCallBack.postAddCareExec(result);
	}
	
	public interface AddCareCallBack{
		public void postAddCareExec(JSONObject aJsonObject);
	}

	private AddCareCallBack mAddCareCallBack = null;
	
	public void setmAddCareCallBack(AddCareCallBack mAddCareCallBack) {
		this.mAddCareCallBack = mAddCareCallBack;
	}
}
