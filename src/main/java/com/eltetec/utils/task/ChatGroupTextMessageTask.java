/*
 * Sends one message to a chat group in the background and reports the reply together with a local
 * database ID. The message kind is settled by three checks in a fixed order: text content, then a
 * file path, then an address. Each later check puts content or contentType after the earlier ones.
 * The request also carries coordinates and a sid encrypted from the user ID. The database ID is
 * never sent. It only comes back to the callback, so the caller can match the reply to the message
 * it stored locally.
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

public class ChatGroupTextMessageTask extends AsyncTask<String, String, JSONObject>
{
	private final String TAG = "ChatTextMessageTask";
	private Context mContext;
	private String mStrContent;

	private String mPath;
	private float mVoiceTime;
	private int mObjID;
	private int mObjType;
	/**
	 * Not part of the request; returned to the callback to identify the local record.
	 */
	private int mDBID;
	// 地址信息
	private double mLat;
	private double mLng;
	private String mAddress;

	public ChatGroupTextMessageTask(Context context, String strContent, String path, float voiceTime, int objID,int objType, int dbID,double lat, double lng, String address)
	{
		this.mContext = context;
		this.mStrContent = strContent;
		this.mPath = path;
		this.mVoiceTime = voiceTime;
		this.mObjID = objID;
		this.mObjType = objType;
		this.mDBID = dbID;
		this.mLat = lat;
		this.mLng = lng;
		this.mAddress = address;

	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		BeanHttpRequest mBeanHttpRequest = new BeanHttpRequest();
		// Text sets contentType 10. The path and address branches below put contentType again
		// afterwards, so text plus an address ends with 40 as the last value put.
		if (!StringUtil.isNull(mStrContent))
		{
			mBeanHttpRequest.put("contentType", 10);
			mBeanHttpRequest.put("content", mStrContent);
		}
		mBeanHttpRequest.put("userID", GXApplication.mAppUserId);
		mBeanHttpRequest.put("objID",mObjID);						// 群ID
		mBeanHttpRequest.put("objType",mObjType);					// 类型
		

		// A path makes content the path rather than the text.
		if (!StringUtil.isNull(mPath))
		{
			// 语音或者图片
			mBeanHttpRequest.put("content", mPath);

			// An .amr path gets contentType 30 and a duration rounded to whole seconds (2.5 gives
			// 3, 2.4 gives 2). Any other path gets 20.
			if (mPath.endsWith(".amr"))
			{
				mBeanHttpRequest.put("contentType", 30);
				// /语音时长
				mBeanHttpRequest.put("duration", (Math.round(mVoiceTime)));
			}
			else
			{
				mBeanHttpRequest.put("contentType", 20);
			}
		}
		// An address passed in turns this into a location message with contentType 40 and the
		// caller's coordinates. Otherwise the application's current coordinates are attached, and
		// its current address only if that is non-empty.
		if (!StringUtil.isNull(mAddress))
		{
			mBeanHttpRequest.put("address", mAddress);
			mBeanHttpRequest.put("contentType", 40);
			mBeanHttpRequest.put("latitude", mLat);
			mBeanHttpRequest.put("longitude", mLng);
		}
		else
		{
			mBeanHttpRequest.put("latitude", GXApplication.mLat);
			mBeanHttpRequest.put("longitude", GXApplication.mLng);
			if (!StringUtil.isNull(GXApplication.mAddress))
			{
				mBeanHttpRequest.put("address", GXApplication.mAddress);
			}
		}

		String key = GXApplication.mAppKey;
		if (StringUtil.isNull(key))
		{
			// Without a key nothing is posted, and the callback gets null with mDBID.
			return null;
		} else
		{
			try
			{
				String sid = String.valueOf(GXApplication.mAppUserId);
				sid = DESUtil.encrypt(sid, key);
				mBeanHttpRequest.put("sid", sid);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// 添加统一的参数
		AppMethod.addCommonParameters(mBeanHttpRequest, mContext);
		Log.v(TAG, "beanHttpRequest--聊天文本信息发送参数-----" + mBeanHttpRequest);
		JSONObject result = WebPostUtils.getResponseForPost(WebConst.SEND_GROUP_CHAT_MSG, mBeanHttpRequest, mContext);
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		Log.v(TAG, "result----聊天文本信息返回结果------" + result);
		// The callback runs only when set, and always receives mDBID alongside the result.
		if (mSendChatGroupTextMessageCallBack != null)
			mSendChatGroupTextMessageCallBack.postSendChatGroupTextMessageExec(result, mDBID);
	}

	public SendChatGroupTextMessageCallBack mSendChatGroupTextMessageCallBack = null;

	public void setmSendChatTextMessageCallBack(SendChatGroupTextMessageCallBack mSendChatTextMessageCallBack)
	{
		this.mSendChatGroupTextMessageCallBack = mSendChatTextMessageCallBack;
	}

	public interface SendChatGroupTextMessageCallBack
	{
		public void postSendChatGroupTextMessageExec(JSONObject result, int dbID);
	}

}
