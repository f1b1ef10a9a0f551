/*
 * Checks a phone verification code: doInBackground posts the phone number, code and check type to
 * CHECK_PHONE_CODE_REGISTER off the main thread. onPostExecute then hands the JSON reply to an
 * optional listener. Unlike the user-bound tasks, it reads no logged-in user or app key, because
 * the sid is derived from the inputs alone.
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

public class PhoneCodeCheckTask extends AsyncTask<String, String, JSONObject> {

	private Context   mContext;
	private String    mPhone;
	private String    mCode;
	private int		  mCheckType;
	
	/**
	 * checkType is passed through unchanged as the checkType field; this class gives its values no
	 * meaning.
	 */
	public PhoneCodeCheckTask(Context context,String phone,String code,int checkType) {
		this.mContext = context;
		this.mPhone   = phone;
		this.mCode    = code;
		this.mCheckType = checkType;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        beanHttpRequest.put("phone", mPhone);
        beanHttpRequest.put("code",  mCode);
        beanHttpRequest.put("checkType", mCheckType );
        String publickey = "DES_KEY_PLACEHOLDER";
        // The phone and code are joined with no separator; for example, phone "5551234" and code
        // "0042" become "55512340042". A null phone or code becomes the text "null" in the joined
        // string.
        String mId = mPhone + mCode;  
        try {  
        	// An encryption exception is only printed, and the check is still posted without a
        	// sid.
        	beanHttpRequest.put("sid", DESUtil.encrypt(mId, publickey));  
		} catch (Exception e) {
			e.printStackTrace();
		}
        AppMethod.addCommonParameters(beanHttpRequest, mContext); 
        // the request holds the verification code, so only the check type is logged
        Log.v("qq", "checkType----"+mCheckType);
        JSONObject jsonObject = WebPostUtils.getResponseForPost(WebConst.CHECK_PHONE_CODE_REGISTER, beanHttpRequest, mContext);
        return jsonObject;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(mCheckPhoneCodeRegListener != null){
			mCheckPhoneCodeRegListener.postIsPhoneRegisterExec(result);
		}
	}
	
	/**
	 * The listener can also be set directly. If it is null when the task finishes, the reply is
	 * discarded.
	 */
	public CheckPhoneCodeRegisterListener mCheckPhoneCodeRegListener;
	public interface CheckPhoneCodeRegisterListener{
		public void postIsPhoneRegisterExec(JSONObject result);
	}

	public void setmCheckPhoneCodeRegListener(CheckPhoneCodeRegisterListener mCheckPhoneCodeRegListener) {
		this.mCheckPhoneCodeRegListener = mCheckPhoneCodeRegListener;
	}

}
