/*
 * Uploads a file in the background and hands the server's JSON reply to a callback. The caller
 * builds the file description as a list of name/value pairs. The task adds only the user ID and
 * the common parameters, with no sid. The upload host is read from a JVM system property and falls
 * back to a built-in default. The seconds value and the database ID are never sent; they come back
 * to the callback unchanged so the caller can match the reply to its local message.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.http.WebPostUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatVoiceOrPicMessageTask extends AsyncTask<String, String, JSONObject>
{
	private final String TAG = "ChatVoiceOrPicMessageTask";
	private Context mContext;

	private int mDBID;

	/**
	 * Passed as-is to postFileToServer, which decides how its entries are sent.
	 */
	private List<NameValuePair> mList = null;
	
	/**
	 * Not sent; returned to the callback with the result.
	 */
	private float mSeconds;

	private SendChatVoiceOrPicMessageCallback mSendChatVoiceOrPicMessageCallback = null;

	public ChatVoiceOrPicMessageTask(Context context, List<NameValuePair> list,float seconds,int dbID)
	{
		this.mContext = context;
		this.mList = list;
		this.mSeconds = seconds;
		this.mDBID = dbID;
	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		BeanHttpRequest mBeanHttpRequest = new BeanHttpRequest();
		mBeanHttpRequest.put("userID", GXApplication.mAppUserId);
		// 添加统一的参数
		AppMethod.addCommonParameters(mBeanHttpRequest, mContext);
		try
		{
			// Any of the three caught exceptions is printed, then control falls through to return
			// null. A failed upload therefore reaches the callback as a null result.
			return WebPostUtils.postFileToServer(mList, mBeanHttpRequest,System.getProperty("eltetec.server", "http://upload.chatapp.example") + "/uploadFile?action=uploadPic&imgType=24");
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		Log.v(TAG, "result====" + result);
		// The callback runs only when set and receives mSeconds and mDBID unchanged.
		if (mSendChatVoiceOrPicMessageCallback != null)
		{
			mSendChatVoiceOrPicMessageCallback.postSendChatVoiceOrPicMessageExec(result, mSeconds, mDBID);
		}
	}

//====================================事件模块==================

	public void setmSendChatVoiceOrPicMessageCallback(SendChatVoiceOrPicMessageCallback mSendChatVoiceOrPicMessageCallback)
	{
		this.mSendChatVoiceOrPicMessageCallback = mSendChatVoiceOrPicMessageCallback;
	}

	public interface SendChatVoiceOrPicMessageCallback
	{
		public void postSendChatVoiceOrPicMessageExec(JSONObject result,float seconds,int dbId);
	}
}
