/*
 * Fetches a group's chat messages for a time window in the background and returns the JSON reply
 * to a listener. The caller passes three strings to execute, in order: start time, end time and
 * last read time. The constructor supplies the group ID, group type and a time type. The time type
 * is both sent and handed back with the result, so a listener shared by several tasks can tell
 * which query a reply belongs to.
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
 *    从网络获取群组消息内容
 */
public class ChatGroupGetContentAT extends AsyncTask<String, String, JSONObject>
{

	private GetChatGroupContentListener mGetChatGroupContentListener = null;
	private Context mContext = null;
	private int mObjID;
	private int mObjType;
	/**
	 * Sent to the server and echoed to the listener unchanged.
	 */
	private int mTimeType;
	
	public ChatGroupGetContentAT(Context context,int objID,int mObjType,int timeType)
	{
		this.mContext = context;
		this.mObjID = objID;
		this.mObjType = mObjType;
		this.mTimeType = timeType;
	}
	
	
	

	@Override
	protected JSONObject doInBackground(String... params)
	{
		BeanHttpRequest mBeanHttpRequest = new BeanHttpRequest();
		mBeanHttpRequest.put("userID", GXApplication.mAppUserId);
		// params must hold at least three entries, or indexing throws
		// ArrayIndexOutOfBoundsException on the worker thread. The values go out as given,
		// unparsed.
		mBeanHttpRequest.put("startTime", params[0]);
		mBeanHttpRequest.put("endTime", params[1]);
		mBeanHttpRequest.put("lastReadTime", params[2]);
		mBeanHttpRequest.put("timeType", mTimeType);
		mBeanHttpRequest.put("objID", mObjID);
		mBeanHttpRequest.put("objType", mObjType);

		String key = GXApplication.mAppKey;
		if (StringUtil.isNull(key))
		{
			// No key means no request; the listener then receives null together with mTimeType.
			return null;
		}
		else
		{
			try
			{
				String sid = String.valueOf(GXApplication.mAppUserId);
				sid = DESUtil.encrypt(sid, key);
				mBeanHttpRequest.put("sid",sid);
			}
			catch (Exception e)
			{
				// If encryption throws, the request is still posted, just without a sid.
				e.printStackTrace();
			}
		}
		
		// 添加统一的参数
		AppMethod.addCommonParameters(mBeanHttpRequest, mContext);
		Log.v("qq", "beanHttpRequest----"+mBeanHttpRequest);
		JSONObject result = WebPostUtils.getResponseForPost(WebConst.GET_CHAT_GROUP_CONTENT, mBeanHttpRequest, mContext);
		
		return result;
		
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		if (mGetChatGroupContentListener != null){
			// Passing mTimeType back lets one listener handle replies from tasks started with
			// different time types.
			mGetChatGroupContentListener.postGetChatGroupContentListener(result, mTimeType);
		}
	}
	
	public void setmGetChatGroupContentListener(GetChatGroupContentListener mGetChatGroupContentListener)
	{
		this.mGetChatGroupContentListener = mGetChatGroupContentListener;
	}

	// 获取群组消息的回调事件定义
	public interface GetChatGroupContentListener
	{
		public void postGetChatGroupContentListener(JSONObject result, int timeType);
	}
	
	
	
}
