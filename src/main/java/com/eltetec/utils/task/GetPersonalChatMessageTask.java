/*
 * Fetches the chat record between the current user and a given receiver and object in the
 * background, and passes the JSON reply to a GetPersonalChatMessage listener on the UI thread. The
 * constructor fixes the receiver, object id and type, and first flag. doInBackground adds the user
 * id and sid. Unlike the other tasks, it first tries to reload an empty app key through
 * AppMethod.getAppKey and writes it back into the shared GXApplication.mAppKey, so later tasks
 * reading that field see the reloaded value.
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
 * 
 * @类描述：获取与好友的聊天记录
 */
public class GetPersonalChatMessageTask extends
		AsyncTask<String, String, JSONObject> {

	private final String TAG = "GetPersonalChatMessageTask";
	private Context mContext;
	private int mReceiveUid = 0;
	private int mObjID = 0;
	private int mObjType = 0;
	/**
	 * The default of 10 is always replaced, because the only constructor assigns it; the value is
	 * sent unchanged as firstFlag.
	 */
	private int mFirstFlag = 10;

	private GetPersonalChatMessage getPersonalChatMessage;

	public GetPersonalChatMessageTask(Context mContext, int mReceiveUid,
			int mObjID, int mObjType, int mFirstFlag) {
		this.mContext = mContext;
		this.mReceiveUid = mReceiveUid;
		this.mObjID = mObjID;
		this.mObjType = mObjType;
		this.mFirstFlag = mFirstFlag;
	}

	// 后台处理过程
	@Override
	protected JSONObject doInBackground(String... params) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();

		beanHttpRequest.put("receiverID", mReceiveUid);
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("objID", mObjID);
		beanHttpRequest.put("objType", mObjType);
		beanHttpRequest.put("firstFlag", mFirstFlag);
		
		// Recovery step that mutates shared static state: an empty in-memory key is reloaded and
		// stored for every other reader of mAppKey.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			GXApplication.mAppKey = AppMethod.getAppKey(mContext);
		}
		// 只记录密钥是否存在
		Log.v(TAG, "GXApplication.mAppKey==40==" + !StringUtil.isNull(GXApplication.mAppKey));
		// Checked again because the reload can also come back empty; in that case no request is
		// made and the listener gets null.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return null;
		} else {
			try {
				// The sid is the user id string encrypted with the (possibly just reloaded) key;
				// an exception leaves sid out but the POST still runs.
				beanHttpRequest.put("sid",
						DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);

			Log.v(TAG, "beanHttpRequest--聊天文本信息发送参数-----"
					+ beanHttpRequest);
			JSONObject jsonObject = WebPostUtils.getResponseForPost(
					WebConst.GET_PERSONAL_MSG_CONTENT, beanHttpRequest,
					mContext);

			return jsonObject;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (getPersonalChatMessage != null) {
			// Results are delivered only if setGetPersonalChatMessage was called before
			// completion.
			getPersonalChatMessage.GetPersonalChatMessageListener(result);
		}
	}

	/**
	 * @类描述：定义回调接口
	 */
	public interface GetPersonalChatMessage {
		// 聊天记录结果接口
		void GetPersonalChatMessageListener(JSONObject result);
	}

	public void setGetPersonalChatMessage(
			GetPersonalChatMessage getPersonalChatMessage) {
		this.getPersonalChatMessage = getPersonalChatMessage;
	}
}
