/*
 * Asks the server to send an authentication code to a phone number during password setting, on a
 * background thread. The phone given to the constructor is sent as "phone" and is also
 * DES-encrypted with a fixed key into "sid". Common parameters are then added, the request is
 * posted, and the JSON reply goes to the listener on the UI thread.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class SetPswGetAuthCodeTask extends AsyncTask<String, String, JSONObject> {

	private Context mContext = null;
	private String mPhone = null;
	
	public SetPswGetAuthCodeListener mSetPswGetAuthCodeListener;
	
	public SetPswGetAuthCodeTask(Context context, String phone){
		mContext = context;
		mPhone = phone;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {

		JSONObject result = null;
		BeanHttpRequest request = new BeanHttpRequest();
		
		request.put("phone", mPhone);
		try {
			// The signature is built from the phone number and a fixed key rather than the app
			// key, so this request does not need a logged-in user.
			request.put("sid", DESUtil.encrypt(mPhone, "DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AppMethod.addCommonParameters(request, mContext);
		
		Log.v("qq", "beanHttpRequest----"+request);
		
		result = WebPostUtils.getResponseForPost(WebConst.SETTING_PSW_GET_AUTH_CODE, request, mContext);
		
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
		super.onPostExecute(result);
		
		Log.v("qq", "result----"+result);
		
		// With no listener set, the reply is only logged and then dropped.
		if(mSetPswGetAuthCodeListener != null){
			mSetPswGetAuthCodeListener.postSetPswGetAuthCode(result);
		}
		
	}
	
	public void setmSetPswGetAuthCodeListener(SetPswGetAuthCodeListener mSetPswGetAuthCodeListener) {
		this.mSetPswGetAuthCodeListener = mSetPswGetAuthCodeListener;
	}
	
	public interface SetPswGetAuthCodeListener{
		public void postSetPswGetAuthCode(JSONObject object);
	}
}
