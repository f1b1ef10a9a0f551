/*
 * Asks the server, off the main thread, to stop following another user, and hands the JSON reply
 * to a callback. doInBackground builds the request from the application-wide user ID, the target
 * user ID given to the constructor and an encrypted sid, then posts it. onPostExecute logs the
 * reply and passes it on. The callback must be set through setmCancelCareCallBack before the task
 * finishes, because onPostExecute calls it directly.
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

//取消关注
public class CancelCareTask extends AsyncTask<String, String, JSONObject>
{
	private final String TAG = "CancelCareTask";
	private Context mContext = null;
	
	/** 接收关注人的用户ID */
	private int otherUserID;
	
	public CancelCareTask(Context context, int otherUserID){
		this.mContext = context;
		this.otherUserID = otherUserID;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		BeanHttpRequest mBeanHttpRequest = new BeanHttpRequest();
		mBeanHttpRequest.put("userID", GXApplication.mAppUserId);
		mBeanHttpRequest.put("otherUserID", otherUserID);
		
		String key = GXApplication.mAppKey;
		// With no key the sid cannot be encrypted, so nothing is posted and the callback receives
		// null.
		if (StringUtil.isNull(key))
		{
			return null;
		}
		else
		{
			try
			{
				// 用户ID与对方ID拼接后加密
				String sid = String.valueOf(GXApplication.mAppUserId) + otherUserID;
				// The plaintext is the two IDs joined as decimal text, not added: user 12 and
				// target 345 give "12345".
				sid = DESUtil.encrypt(sid, key);
				mBeanHttpRequest.put("sid",sid);
			}
			catch (Exception e)
			{
				// If encryption throws, the request is still posted, just without a sid field.
				e.printStackTrace();
			}
		}
		
		// 添加统一的参数
		AppMethod.addCommonParameters(mBeanHttpRequest, mContext);
		
		JSONObject result = WebPostUtils.getResponseForPost(WebConst.CANCELCARE, mBeanHttpRequest, mContext);
		
		return result;
		
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		Log.v(TAG, "result----" + result);
		mCancelCareCallBack.postCancelCareExec(result);
	}
	
	private CancelCareCallBack mCancelCareCallBack = null;
	public void setmCancelCareCallBack(CancelCareCallBack mCancelCareCallBack)
	{
		this.mCancelCareCallBack = mCancelCareCallBack;
	}

	public interface CancelCareCallBack
	{
		public void postCancelCareExec(JSONObject result);
	}
	
}
