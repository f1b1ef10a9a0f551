/*
 * Posts the current user's ID together with an object ID and type to OUT_CHAT_GROUP on a
 * background thread. The JSON reply is delivered to an optional listener on the UI thread. The
 * whole request is skipped when GXApplication holds no app key, and the same key encrypts the sid.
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

public class OutChatGroupAT extends AsyncTask<String, String, JSONObject> {
	
	private Context mContext;
	private int      mObjType;
	private int      mObjID;
	private final String TAG = "OutChatGroupAT";
	
	/**
	 * The arguments are ordered object ID first, then type, while the fields are declared type
	 * first. Both values are sent unchanged as objID and objType.
	 */
	public OutChatGroupAT(Context context, int objID, int objType) {
		this.mContext = context;
		this.mObjID = objID;
		this.mObjType = objType;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("objID", mObjID);
		beanHttpRequest.put("objType", mObjType);

		JSONObject jsonObject = null;
		// With no app key the task returns null without contacting the server, and the listener
		// still receives that null.
		if (StringUtil.isNull(GXApplication.mAppKey)) { // appKey
			return jsonObject;
		} else {
			String publickey = GXApplication.mAppKey;
			try {
				// Only the user ID is encrypted into the sid; the object ID and type are not part
				// of it. If encryption throws, the request is still sent without a sid.
				beanHttpRequest.put("sid", DESUtil.encrypt(String.valueOf(GXApplication.mAppUserId), publickey));
			} catch (Exception e) {
				e.printStackTrace();
			}
	        AppMethod.addCommonParameters(beanHttpRequest, mContext);
	        
	        Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
	        jsonObject = WebPostUtils.getResponseForPost(WebConst.OUT_CHAT_GROUP, beanHttpRequest, mContext);
	        return jsonObject;
        }

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(mOutChatGroupListener != null){
			mOutChatGroupListener.postOutChatGroupListener(result);
		}
	}

	/**
	 * This field is public and can also be set through the setter. Assign it before execute so
	 * that onPostExecute finds it on the UI thread.
	 */
	public OutChatGroupListener mOutChatGroupListener;
	public interface OutChatGroupListener {
		public void postOutChatGroupListener(JSONObject result);
	}

	public void setmOutChatGroupListener(OutChatGroupListener mOutChatGroupListener) {
		this.mOutChatGroupListener = mOutChatGroupListener;
	}


}
