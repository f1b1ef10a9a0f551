/*
 * Submits a phone number, the verification code and a new password to the password-setting
 * endpoint on a background thread. Only the phone is DES-encrypted with the fixed key into "sid";
 * the other fields are sent as given. Common parameters are added, the request is posted, and the
 * JSON reply reaches the listener on the UI thread when one is set.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class SetPswLoginTask extends AsyncTask<String, String, JSONObject> {
	private Context mContext = null;
	private String mPhone = null;
	private String mCode = null;
	private String mPassWord = null;
	
	public SetPswLoginListener mSetPswLoginListener;
	
	
	public SetPswLoginTask(Context context, String phone, String code , String password) {
		mContext = context;
		mPhone = phone;
		mCode = code;
		mPassWord = password;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {

		JSONObject result = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		
		beanHttpRequest.put("phone", mPhone );
		// The code the user received and the new password go into the request unchanged, keyed
		// "checkCode" and "newPwd".
		beanHttpRequest.put("checkCode", mCode);
		beanHttpRequest.put("newPwd", mPassWord);
		
		try {
			beanHttpRequest.put("sid", DESUtil.encrypt(mPhone, "DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		
		result = WebPostUtils.getResponseForPost(WebConst.SETTING_PSW_LOGIN, beanHttpRequest, mContext);
		
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
		super.onPostExecute(result);

		// The result may be null; the listener has to handle that case itself.
		if(mSetPswLoginListener != null){
			mSetPswLoginListener.postSetPswLoginExec(result);
		}
		
	}
	
	public void setmSetPswLoginListener(SetPswLoginListener mSetPswLoginListener) {
		this.mSetPswLoginListener = mSetPswLoginListener;
	}
	
	public interface SetPswLoginListener{
		public void postSetPswLoginExec(JSONObject obj);
	}
}
