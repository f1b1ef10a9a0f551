/*
 * Queries the server about the blacklist relation between the current user and otherUserID and
 * passes the JSON reply to a callback. doInBackground adds the ids, a sid built from their
 * concatenation and the common parameters before the blocking post; onPostExecute runs on the UI
 * thread. The callback must be registered before the task finishes, since it is called without a
 * null check.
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
 * 查询黑名单关系
 */
public class BlackRelationTask extends AsyncTask<String, String, JSONObject>{
	
	private final String TAG = "BlackRelationTask";

	private Context mContext = null;
	
	private int otherUserID;  //目标用户ID
	
	/**
	 * 构造器
	 * @param context
	 * @param id  用户ID
	 */
	public BlackRelationTask(Context context,int id) {
		mContext = context;
		otherUserID=id;          //目标用户ID
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	 
	@Override
	protected JSONObject doInBackground(String... paramVarArgs) {
		BeanHttpRequest parameter = new BeanHttpRequest();

		parameter.put("userID", GXApplication.mAppUserId);
		parameter.put("otherUserID", otherUserID);
		
			try {
				// For user 12 and target 34 the token is "1234", which is encrypted with the app
				// key into sid.
				String token = GXApplication.mAppUserId+""+otherUserID;
				if (StringUtil.isNull(GXApplication.mAppKey)) {
					// With no app key nothing is posted and the callback receives null.
					return null;
				}
				String sid = DESUtil.encrypt(token, GXApplication.mAppKey);
				parameter.put("sid", sid);
			} catch (Exception e) {
				// If encryption fails, the query is still sent, just without a sid.
				e.printStackTrace();
			}

		AppMethod.addCommonParameters(parameter, mContext);

		return WebPostUtils.getResponseForPost(WebConst.BLACKRELATION, parameter, mContext);
	}
	        
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG,"result----"+result);
		mBlackRelationCallBack.postBlackRelationExec(result);
	}
	
	public interface BlackRelationCallBack{
		public void postBlackRelationExec(JSONObject aJsonObject);
	}

	private BlackRelationCallBack mBlackRelationCallBack = null;
	
	public void setmBlackRelationCallBack(BlackRelationCallBack mBlackRelationCallBack) {
		this.mBlackRelationCallBack = mBlackRelationCallBack;
	}
}
