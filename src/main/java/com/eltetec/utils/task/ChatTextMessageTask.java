/*
 * Sends a one-to-one message to another user in the background and passes the JSON reply to a
 * callback. Content is chosen in a fixed order: text, then a file path, then an address. Each
 * later check puts content or contentType after the earlier ones. The coordinates given to the
 * constructor are always sent. The sid is encrypted from the sender ID joined with the receiver
 * ID. With no key the request is skipped and the callback gets null.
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

public class ChatTextMessageTask extends AsyncTask<String, String, JSONObject>
{
	private final String TAG = "ChatTextMessageTask";
	private Context mContext;
	private String mStrContent;
	private int mReceiveUid;
	private String mPath;
	private float mVoiceTime;
	private int mObjID = 0;
	private int mObjType = 0;
    
	//地址信息
	private double mLat;
	private double mLng;
	private String mAddress;

	public ChatTextMessageTask(Context context, int receiveUid, String strContent, String path,float voiceTime,double lat,double lng, String address)
	{
		this.mContext = context;
		this.mReceiveUid = receiveUid;
		this.mStrContent = strContent;
		this.mPath = path;
		this.mVoiceTime = voiceTime;
		this.mLat = lat;
		this.mLng = lng;
		this.mAddress = address;

	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		BeanHttpRequest mBeanHttpRequest = new BeanHttpRequest();
		mBeanHttpRequest.put("receiverID", mReceiveUid);
		// Text sets contentType 10. A path or address below puts contentType again afterwards, so
		// that later value is the last one put.
		if (!StringUtil.isNull(mStrContent))
		{
			mBeanHttpRequest.put("contentType", 10);
			mBeanHttpRequest.put("content", mStrContent);
		}
		mBeanHttpRequest.put("userID", GXApplication.mAppUserId);
		if (!StringUtil.isNull(mPath))
		{
			//语音或者图片
			mBeanHttpRequest.put("content", mPath);
			
			// An .amr path gets contentType 30 plus a duration rounded to whole seconds (3.6 gives
			// 4). Any other path gets 20.
			if (mPath.endsWith(".amr"))
			{
				mBeanHttpRequest.put("contentType", 30);
				///语音时长
				mBeanHttpRequest.put("duration", (Math.round(mVoiceTime)));
			}
			else
			{
				mBeanHttpRequest.put("contentType", 20);
			}
		}
		// An address marks a location message, contentType 40. Unlike the group task, there is no
		// fallback to the application's current location.
		if(!StringUtil.isNull(mAddress))
		{
			mBeanHttpRequest.put("address", mAddress);
			mBeanHttpRequest.put("contentType", 40);
		}
		// The constructor's coordinates are sent with every message type, not only with location
		// messages.
		mBeanHttpRequest.put("latitude", mLat);
		mBeanHttpRequest.put("longitude", mLng);
		String key = GXApplication.mAppKey;
		if (StringUtil.isNull(key))
		{
			return null;
		}
		else
		{
			try
			{
				// 用户ID与接收者ID拼接后加密
				String sid = String.valueOf(GXApplication.mAppUserId) + mReceiveUid;
				// The plaintext is the two IDs as joined text: sender 7 and receiver 89 give
				// "789".
				sid = DESUtil.encrypt(sid, key);
				mBeanHttpRequest.put("sid", sid);
			}
			catch (Exception e)
			{
				// An encryption failure still lets the request go out, without a sid.
				e.printStackTrace();
			}
		}

		// 添加统一的参数
		AppMethod.addCommonParameters(mBeanHttpRequest, mContext);
		Log.v(TAG, "beanHttpRequest--聊天文本信息发送参数-----"+mBeanHttpRequest);
		JSONObject result = WebPostUtils.getResponseForPost(WebConst.SEND_CHAT_MSG, mBeanHttpRequest, mContext);
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		Log.v(TAG, "result----聊天文本信息返回结果------"+result);
		// The callback runs only when set.
		if (mSendChatTextMessageCallBack != null)
			mSendChatTextMessageCallBack.postSendChatTextMessageExec(result);
	}
	
	public SendChatTextMessageCallBack mSendChatTextMessageCallBack = null;
	public void setmSendChatTextMessageCallBack(SendChatTextMessageCallBack mSendChatTextMessageCallBack)
	{
		this.mSendChatTextMessageCallBack = mSendChatTextMessageCallBack;
	}

	public interface SendChatTextMessageCallBack
	{
		public void postSendChatTextMessageExec(JSONObject result);
	}
	

}
