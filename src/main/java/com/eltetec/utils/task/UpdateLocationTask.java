/*
 * Sends the current user's stored latitude and longitude to the server on a background thread. The
 * request is signed with the user id DES-encrypted under the app key, and it is skipped entirely
 * when no key is held. No listener exists and no common parameters are added; the reply is only
 * logged.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class UpdateLocationTask extends AsyncTask<String, String, JSONObject> {

	private Context mContext = null;
	
	public UpdateLocationTask(Context context){
		mContext = context;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {

		JSONObject result = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("latitude", GXApplication.mLat);
		beanHttpRequest.put("longitude", GXApplication.mLng);
		
		if(StringUtil.isNull(GXApplication.mAppKey)){
			return null;
		}
		
		// Both the encryption and the post sit in one try block, so if encryption throws, nothing
		// is posted and result stays null.
		try {
			String targetID =  GXApplication.mAppUserId+"";
			beanHttpRequest.put("sid", DESUtil.encrypt(targetID, GXApplication.mAppKey));
			result = WebPostUtils.getResponseForPost(WebConst.UPDATE_LOCATION, beanHttpRequest, mContext);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
		super.onPostExecute(result);
		// The only thing done with the reply is this log line, so callers cannot see whether the
		// update succeeded.
		Log.v("UpdateLocationTask", "result===="+result);
		
	}
	
}
