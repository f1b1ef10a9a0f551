/*
 * Posts a reply with text content against an object, given by objID and objType, to SAVE_REPLAY on
 * behalf of the current user. The work runs on a background thread, and the JSON reply is
 * delivered to an optional listener on the UI thread. The request is only made when GXApplication
 * holds an app key, which also encrypts the sid.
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

public class PublishDiscussAT extends AsyncTask<String, String, JSONObject> {
	
	private Context    mContext;
	private String     mContent;
	private int      mObjID;
	private int      mObjType;
	private int      mReplyObjID;
	
	/**
	 * The arguments come in this order: object ID, object type, reply target ID, then content. All
	 * three ints are sent as given, with no check on their values.
	 */
	public PublishDiscussAT(Context context, int objID, int objType, int replyObjID, String content) {
		this.mContext = context;
		this.mContent = content;
		this.mObjID = objID;
		this.mObjType = objType;
		this.mReplyObjID = replyObjID;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();        
		beanHttpRequest.put("userID",     GXApplication.mAppUserId);
		beanHttpRequest.put("objID",      mObjID);
		beanHttpRequest.put("objType",    mObjType);
		beanHttpRequest.put("content",    mContent);
		beanHttpRequest.put("replyObjID", mReplyObjID);
		JSONObject jsonObject = null;
		// With a missing app key there is no request, and the listener receives null.
		if (StringUtil.isNull(GXApplication.mAppKey)) { // appKey
			return jsonObject;
		} else {
			String publickey = GXApplication.mAppKey;
			try {
				// Only the user ID goes into the sid, so the content and IDs are not part of it.
				// If encryption fails, the reply is still sent without a sid.
				beanHttpRequest.put("sid", DESUtil.encrypt(String.valueOf(GXApplication.mAppUserId), publickey));
			} catch (Exception e) {
				e.printStackTrace();
			}
	        AppMethod.addCommonParameters(beanHttpRequest, mContext);
	        Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
	        jsonObject = WebPostUtils.getResponseForPost(WebConst.SAVE_REPLAY, beanHttpRequest, mContext);
	        return jsonObject;
        }
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// The result, which may be null, is passed on as is.
		if(mPublishDiscussListener != null){
			mPublishDiscussListener.postPublishListener(result);
		}
	}

	private PublishDiscussListener mPublishDiscussListener;
	public interface PublishDiscussListener {
		public void postPublishListener(JSONObject result);
	}


	/**
	 * If no listener is registered before the task completes, the reply is silently dropped.
	 */
	public void setmPublishDiscussListener(PublishDiscussListener mPublishDiscussListener) {
		this.mPublishDiscussListener = mPublishDiscussListener;
	}
}
