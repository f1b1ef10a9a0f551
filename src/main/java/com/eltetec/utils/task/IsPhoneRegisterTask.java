/*
 * Checks with the server whether a phone number is already registered, running the POST off the UI
 * thread and passing the JSON reply to an optional listener. No session is needed. The phone
 * number given to the constructor is sent as a field and is also the sid, DES-encrypted with a
 * constant key instead of the app key.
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

public class IsPhoneRegisterTask extends AsyncTask<String, String, JSONObject> {

	private Context mContext;
	private String mPhone;

	public IsPhoneRegisterTask(Context context, String phone) {
		this.mContext = context;
		this.mPhone = phone;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("phone", mPhone);
		try {
			String strSid = mPhone;
			// If encryption throws, the trace is printed and the request still goes out, with no
			// sid field.
			beanHttpRequest.put("sid", DESUtil.encrypt(strSid, "DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
		JSONObject jsonObject = WebPostUtils.getResponseForPost(WebConst.IS_PHONE_REGISTER, beanHttpRequest, mContext);
		return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v("qq", "result----" + result);
		// The listener is optional; without one, the result is dropped after the log call.
		if (mIsPhoneRegisterListener != null) {
			mIsPhoneRegisterListener.postIsPhoneRegisterExec(result);
		}
	}

	public IsPhoneRegisterListener mIsPhoneRegisterListener = null;

	public void setmIsPhoneRegisterListener(IsPhoneRegisterListener mIsPhoneRegisterListener) {
		this.mIsPhoneRegisterListener = mIsPhoneRegisterListener;
	}

	public interface IsPhoneRegisterListener {
		public void postIsPhoneRegisterExec(JSONObject result);
	}
}
