/*
 * Adds another user to the current user's "don't see me" list by posting both IDs to
 * ADD_DONT_SEE_ME in the background. It then logs the JSON reply and passes it to an optional
 * listener on the UI thread. GXApplication must hold an app key; without one nothing is sent.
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

public class NotSeeMeTask extends AsyncTask<String, String, JSONObject> {
	private Context mContext;
	private int mOtherUID;
	private final String TAG = "NotSeeMeTask";
	public NotSeeMeTask(Context context, int otherUid) {
		this.mContext = context;
		this.mOtherUID = otherUid;
	}
	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("seeUserID", mOtherUID);
		
		JSONObject jsonObject = null;
		// A missing app key short-circuits to null, which onPostExecute still logs and forwards to
		// the listener.
		if (StringUtil.isNull(GXApplication.mAppKey)) { // appKey
			return jsonObject;
		} else {
			String publickey = GXApplication.mAppKey;
			try {
				// The two IDs are joined as decimal text with no separator. For example, user 12
				// and other user 345 give "12345", so reversing the order would change the sid.
				String sid = GXApplication.mAppUserId + "" + mOtherUID;
				// An exception here is only printed, and the request goes out without a sid.
				beanHttpRequest.put("sid", DESUtil.encrypt(sid, publickey));
			} catch (Exception e) {
				e.printStackTrace();
			}
	        AppMethod.addCommonParameters(beanHttpRequest, mContext);
	        
	        Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
	        jsonObject = WebPostUtils.getResponseForPost(WebConst.ADD_DONT_SEE_ME, beanHttpRequest, mContext);
	        return jsonObject;
        }
	    
	}
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result---" + result);
		if (mDontSeeMeListener != null) {
			mDontSeeMeListener.dontSeeMeCallBack(result);
		}
	}
	
	private DontSeeMeListener mDontSeeMeListener;
	
	/**
	 * Setting a listener is optional; when none is set, the result is only logged.
	 */
	public void setmDontSeeMeListener(DontSeeMeListener mDontSeeMeListener) {
		this.mDontSeeMeListener = mDontSeeMeListener;
	}



	public interface DontSeeMeListener {
		void dontSeeMeCallBack(JSONObject jsonObject);
	}
}
