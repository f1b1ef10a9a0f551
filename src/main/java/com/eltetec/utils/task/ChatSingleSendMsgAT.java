/*
 * Posts, in the background, a request to the single-chat send endpoint that holds only a receiver
 * ID and the common parameters. The JSON reply goes to a listener if one has been set. No sid and
 * no content are added here, unlike the text-message task that uses the same endpoint.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class ChatSingleSendMsgAT extends AsyncTask<String, String, JSONObject>
{
	private final String TAG = "ChatSingleSendMsgAT";
	private Context mContext;

	private int mUserID;
	private int mReceiveUid;
	
	private SingleChatSendMsgListener mSingleChatSendMsgListener;

	public ChatSingleSendMsgAT(Context context, int userId, int receiveUid)
	{
		this.mContext = context;
		this.mUserID = userId;
		this.mReceiveUid = receiveUid;

	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		BeanHttpRequest mBeanHttpRequest = new BeanHttpRequest();
		// Apart from the common parameters, receiverID is the only field in this request.
		mBeanHttpRequest.put("receiverID", mReceiveUid);
		AppMethod.addCommonParameters(mBeanHttpRequest, mContext);
		JSONObject result = WebPostUtils.getResponseForPost(WebConst.SEND_CHAT_MSG, mBeanHttpRequest, mContext);
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		// Nothing is delivered if no listener was set.
		if (mSingleChatSendMsgListener != null)
			mSingleChatSendMsgListener.postSingleChatSendMsgListener(result);
	}
	
	public void setmSingleChatSendMsgListener(SingleChatSendMsgListener mSingleChatSendMsgListener){
		this.mSingleChatSendMsgListener = mSingleChatSendMsgListener;
	}
	
	public interface SingleChatSendMsgListener{
		public void postSingleChatSendMsgListener(JSONObject result);
	}

}
