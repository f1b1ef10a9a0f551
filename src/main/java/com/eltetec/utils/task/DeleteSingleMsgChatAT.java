/*
 * Deletes one private chat by posting userID, objID and objType to WebConst.DELETE_SINGLE_MSG_CHAT
 * in the background, then delivers the reply to an optional DeleteSingleMsgChatListener on the UI
 * thread. The constructor takes objType before objId, and callers must pass them in that order.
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

/**单独删除私聊*/
public class DeleteSingleMsgChatAT extends AsyncTask<String, String, JSONObject>  {

	private Context mContext = null;
	private int objId = 0;
	private int objType = 0;
	
	
	public DeleteSingleMsgChatAT (Context context,int objType,int objId) {
		mContext = context;
		this.objId = objId;
		this.objType = objType;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSONObject json = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("objID", objId);
		beanHttpRequest.put("objType", objType);
		// If no app key is stored, the task ends with null and sends no request.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return json;
		} else {
			try {
				// sid encrypts the user ID alone and no sidStr is added; if encryption fails, the
				// post still goes ahead.
				beanHttpRequest.put("sid", DESUtil.encrypt(
						GXApplication.mAppUserId +"",
						GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Common parameters are added before logging here, so the log line shows the full request
		// that gets posted.
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		Log.v("qq", "beanHttpRequest----"+ beanHttpRequest);
		return WebPostUtils.getResponseForPost(WebConst.DELETE_SINGLE_MSG_CHAT,
				beanHttpRequest, mContext);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		
		if(mDeleteSingleMsgChatListener!=null)
			mDeleteSingleMsgChatListener.postDeleteSingleMsgChatListener(result);
	}
	
	
	/***DeleteSingleMsgChat监听**/
	public interface DeleteSingleMsgChatListener {
		void postDeleteSingleMsgChatListener(JSONObject result);
	}public DeleteSingleMsgChatListener mDeleteSingleMsgChatListener;

	public void setmDeleteSingleMsgListener(DeleteSingleMsgChatListener mDeleteSingleMsgListener) {
		this.mDeleteSingleMsgChatListener = mDeleteSingleMsgListener;
	}
	/***END**/
}
