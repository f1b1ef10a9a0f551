/*
 * Sends a phone registration request with the phone number, the verification code and the
 * password, and passes the JSON reply to an optional listener on the UI thread. All three values
 * are fixed in the constructor. The request carries a sid built from the phone and password with a
 * fixed key string, and no app key or logged-in user is needed.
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

/**
 * 注册操作
 */
public class RegisterTask extends AsyncTask<String, String, JSONObject> {
	private Context mContext = null;
	private String mPhone;
	private String mCode;
	private String mPassWord;
	public PhoneRegListener mPhoneRegListener;

	public RegisterTask(Context aContext, String phone, String code,
			String password) {
		this.mContext = aContext;
		this.mPhone = phone;
		this.mCode = code;
		this.mPassWord = password;
	}

	/**
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法。
	 */

	protected JSONObject doInBackground(String... args) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("phone", mPhone);
		beanHttpRequest.put("code", mCode);
		beanHttpRequest.put("password", mPassWord);
		try {
			// The encrypted text is the phone number immediately followed by the password; if
			// encryption throws, the request is still sent without a sid.
			beanHttpRequest.put("sid",
					DESUtil.encrypt(mPhone + mPassWord, "YOUR_DES_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		// Posted unconditionally, since registration happens before any app key exists.
		JSONObject jObject = WebPostUtils.getResponseForPost(
				WebConst.PHONE_REGISTER, beanHttpRequest, mContext);
		return jObject;
	}

	/**
	 * 在耗时方法doInBackground运行完后被调用，可更新UI方法
	 */
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// With no listener set the reply is discarded.
		if (mPhoneRegListener != null) {
			mPhoneRegListener.postPhoneRegExec(result);
		}
	}

	public void setmPhoneRegListener(PhoneRegListener regListener) {
		mPhoneRegListener = regListener;
	}

	public interface PhoneRegListener {
		void postPhoneRegExec(JSONObject json);
	}

}
