/*
 * Asks the server to put one user on the current user's blacklist and passes the JSON reply to a
 * callback. The request carries both user ids plus a sid made by encrypting their concatenation
 * with the app key. setmAddBlackCallBack must be called before the task finishes, because
 * onPostExecute calls the callback without a check.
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
 * 添加黑名单
 * 
 */
public class AddBlackTask extends AsyncTask<String, String, JSONObject>{
	
	private final String TAG = "AddBlackTask";

	private Context mContext = null;
	
	private int blackUserID;   
	
	/**
	 * 构造器
	 * @param context
	 * @param id  用户ID
	 */
	public AddBlackTask(Context context,int id) {
		mContext = context;
		blackUserID=id;   
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected JSONObject doInBackground(String... paramVarArgs) {
		BeanHttpRequest parameter = new BeanHttpRequest();

		parameter.put("userID", GXApplication.mAppUserId);           
		parameter.put("blackUserID", blackUserID);   
		
			try {
				// The token is the two ids joined as text, e.g. user 12 blocking 34 gives "1234",
				// which is then encrypted into sid.
				String token = GXApplication.mAppUserId+""+blackUserID;
				if (StringUtil.isNull(GXApplication.mAppKey)) {
					// Without an app key the request is never sent and the callback receives null.
					return null;
				}
				String sid = DESUtil.encrypt(token, GXApplication.mAppKey);
				parameter.put("sid", sid);
			} catch (Exception e) {
				e.printStackTrace();
			}

		AppMethod.addCommonParameters(parameter, mContext);

		return WebPostUtils.getResponseForPost(WebConst.ADDBLACK, parameter, mContext);
	}
	        
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG,"result----"+result);
		mAddBlackCallBack.postAddBlackExec(result);
	}
	
	/**
	 * 回调
	 */
	public interface AddBlackCallBack{
		public void postAddBlackExec(JSONObject aJsonObject);
	}

	private AddBlackCallBack mAddBlackCallBack = null;
	
	public void setmAddBlackCallBack(AddBlackCallBack mAddBlackCallBack) {
		this.mAddBlackCallBack = mAddBlackCallBack;
	}
}
