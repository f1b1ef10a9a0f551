/*
 * Posts a phone number to PHONE_CODE_REGISTER in the background and forwards the JSON reply to an
 * optional listener on the UI thread. The sid comes from the phone number only, so this task needs
 * no logged-in user or app key.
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

public class PhoneCodeRegisterTask extends AsyncTask<String, String, JSONObject> {

	private Context   mContext;
	private String    mPhone;
	
	public PhoneCodeRegisterTask(Context context,String phone) {
		this.mContext = context;
		this.mPhone   = phone;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        beanHttpRequest.put("phone", mPhone);
        
        String publickey = "DES_KEY_PLACEHOLDER";
        // The phone number alone is encrypted as the sid. An exception leaves the request without
        // a sid, but it is still sent.
        String mId = mPhone;  
        try {  
        	beanHttpRequest.put("sid", DESUtil.encrypt(mId, publickey));  
		} catch (Exception e) {
			e.printStackTrace();
		}
        AppMethod.addCommonParameters(beanHttpRequest, mContext); 
        Log.v("qq", "beanHttpRequest----"+beanHttpRequest);
        JSONObject jsonObject = WebPostUtils.getResponseForPost(WebConst.PHONE_CODE_REGISTER, beanHttpRequest, mContext);
        return jsonObject;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mPhoneCodeRegisterListener != null) {
			mPhoneCodeRegisterListener.postIsPhoneRegisterExec(result);
		}
	}
	
	public PhoneCodeRegisterListener mPhoneCodeRegisterListener;
	/**
	 * Its single method has the same name as the one in PhoneCodeCheckTask's listener, but the two
	 * interfaces are distinct types, so one object must implement both to serve both tasks.
	 */
	public interface PhoneCodeRegisterListener{
		public void postIsPhoneRegisterExec(JSONObject result);
	}

	public void setmPhoneCodeRegisterListener(PhoneCodeRegisterListener mPhoneCodeRegisterListener) {
		this.mPhoneCodeRegisterListener = mPhoneCodeRegisterListener;
	}

}
