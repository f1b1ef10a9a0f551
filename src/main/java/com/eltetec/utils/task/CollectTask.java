/*
 * Sends a request to WebConst.ADD_COLLECTION to add one object to the current user's collection,
 * then hands the server's JSON reply to an optional listener. doInBackground reads the user ID and
 * key from static fields on GXApplication and builds the request from objType and objID. It then
 * signs the request, appends the common parameters and posts it off the UI thread. onPostExecute
 * forwards whatever came back, null included, so the listener has to be set before execute or the
 * reply is lost.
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

/**收藏*/

public class CollectTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "CollectTask";
	private int mObjType=0;
	private int mObjID=0;
	private Context mContext;

	/**
	 * 
	 * @param context
	 * @param objType
	 *            收藏对象类型
	 * @param objID
	 *            收藏对象ID
	 */
	public CollectTask(Context context,int objType,int objID) {
		this.mContext = context;
		this.mObjType = objType;
		this.mObjID = objID;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject resultJson = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("objType", mObjType);
		beanHttpRequest.put("objID", mObjID);
		// With no app key stored the request is never sent and null is returned, so the listener
		// gets null rather than a server reply.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return resultJson;
		} else {
			try {
				// sid is the DES encryption of the user ID and object ID joined as text, e.g. user
				// 12 and object 345 give "12345", and the plain text goes along as sidStr; if
				// encryption throws, the trace is printed and the post still goes out without sid
				// or sidStr.
				String sidStr = GXApplication.mAppUserId+""+mObjID;
				beanHttpRequest.put("sid", DESUtil.encrypt(sidStr,
						GXApplication.mAppKey));
				beanHttpRequest.put("sidStr", sidStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.v(TAG, "beanHttpRequest---"+beanHttpRequest);
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		return WebPostUtils.getResponseForPost(WebConst.ADD_COLLECTION,
				beanHttpRequest, mContext);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// Runs on the UI thread; with no listener set the result is simply discarded.
		if(mCollectListener!=null)
			mCollectListener.postCollectListener(result);
	}
	
	
	/***collect监听**/
	public interface CollectListener {
		void postCollectListener(JSONObject result);
	}public CollectListener mCollectListener;

	public void setmReportListener(CollectListener mCollectListener) {
		this.mCollectListener = mCollectListener;
	}
	/***END**/
	
	

}
