/*
 * Asks GET_NEW_STRANGER_NOTICE_LIST for the current user's new stranger notices on a background
 * thread and passes the JSON result to a registered listener on the UI thread.
 * GXApplication.mAppKey both gates the call and serves as the key that encrypts the sid.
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

public class NewMsgNotifyAT extends AsyncTask<String, String, JSONObject> {

	private Context mContext;
	
	public NewMsgNotifyAT(Context context) {
		this.mContext = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        
		beanHttpRequest.put("userID", GXApplication.mAppUserId);

		JSONObject jsonObject = null;
		// When there is no app key, no request is made and the listener receives null, so
		// listeners must handle a null result.
		if (StringUtil.isNull(GXApplication.mAppKey)) { // appKey
			return jsonObject;
		} else {
			String publickey = GXApplication.mAppKey;
			try {
				// The sid is the user ID as decimal text, encrypted with the app key. An
				// encryption failure is only printed, and the request is sent without a sid.
				beanHttpRequest.put("sid", DESUtil.encrypt(String.valueOf(GXApplication.mAppUserId), publickey));
			} catch (Exception e) {
				e.printStackTrace();
			}
	        AppMethod.addCommonParameters(beanHttpRequest, mContext);
	        
	        Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
	        jsonObject = WebPostUtils.getResponseForPost(WebConst.GET_NEW_STRANGER_NOTICE_LIST, beanHttpRequest, mContext);
	        return jsonObject;
        }

	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(mGetNewNotifyListListener != null){
			mGetNewNotifyListListener.postGetNewNotifyListListener(result);
		}
	}

	private GetNewNotifyListListener mGetNewNotifyListListener = null;
	public interface GetNewNotifyListListener {
		public void postGetNewNotifyListListener(JSONObject result);
	}

	/**
	 * Registers the listener that onPostExecute calls. If it is still null when the task finishes,
	 * the result is discarded.
	 */
	public void setmGetChatGroupContentListener(GetNewNotifyListListener GetNewNotifyListListener) {
		this.mGetNewNotifyListListener = GetNewNotifyListListener;
	}
	
}
