/*
 * Renames a chat group on the server from a background thread and hands the JSON reply to an
 * optional listener. The constructor stores the group's ID, type and new name. doInBackground adds
 * the current application user ID, a sid encrypted from that user ID alone and the common
 * parameters, then posts to the rename endpoint. onPostExecute forwards the result only if a
 * listener was registered; the result is null when no key is available.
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

public class ChangeChatGroupNameAT extends AsyncTask<String, String, JSONObject>
{
	private final String TAG = "GetChatGroupInfoAT";
	
	private int mObjID;
	
	private int mObjType;
	
	private String mChatGroupName;
	
	/**
	 * Public, so callers can assign the listener directly as well as through the setter.
	 */
	public ChangeChatGroupNameListener mChangeChatGroupNameListener = null;

	private Context mContext;
	
	
	public ChangeChatGroupNameAT(Context context,int objID,int mObjType,String groupName)
	{
		this.mContext = context;
		this.mObjID = objID;
		this.mObjType = mObjType;
		this.mChatGroupName = groupName;
	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		BeanHttpRequest mBeanHttpRequest = new BeanHttpRequest();
		mBeanHttpRequest.put("userID", GXApplication.mAppUserId);
		mBeanHttpRequest.put("objID", mObjID);						// 群ID
		mBeanHttpRequest.put("objType",mObjType);					// 群类型
		mBeanHttpRequest.put("groupName",mChatGroupName);	// 要修改的群名称

		String key = GXApplication.mAppKey;
		// Without a key the request is never sent and the listener gets null.
		if (StringUtil.isNull(key))
		{
			return null;
		}
		else
		{
			try
			{
				// Unlike the cancel-follow task, the sid plaintext here is the user ID only, with
				// no other ID appended.
				String sid = String.valueOf(GXApplication.mAppUserId);
				sid = DESUtil.encrypt(sid, key);
				mBeanHttpRequest.put("sid",sid);
			}
			catch (Exception e)
			{
				// An encryption failure leaves out the sid, but the request is still posted.
				e.printStackTrace();
			}
		}
		
		AppMethod.addCommonParameters(mBeanHttpRequest, mContext);
		// Logged after the common parameters are added, so the log shows the full request body.
		Log.v(TAG, "beanHttpRequest======"+mBeanHttpRequest);
		JSONObject result = WebPostUtils.getResponseForPost(WebConst.CHANGE_CHAT_GROUP_NAME, mBeanHttpRequest, mContext);
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		if(null != mChangeChatGroupNameListener)
			mChangeChatGroupNameListener.postChangeChatGroupNameListener(result);
	}
	
	public void setmGetChatGroupInfoListener(ChangeChatGroupNameListener mChangeChatGroupNameListener){
		this.mChangeChatGroupNameListener = mChangeChatGroupNameListener;
	}
	
	public interface ChangeChatGroupNameListener{
		public void postChangeChatGroupNameListener(JSONObject result);
	}
	
}
