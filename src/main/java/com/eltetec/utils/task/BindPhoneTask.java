/*
 * Binds a phone number to the current user by posting the number and a code to the BINDPHONE
 * endpoint, then hands the JSON reply to a callback on the UI thread. The callback must be set
 * with setmBindPhoneCallBack before the task finishes, because onPostExecute calls it without
 * checking.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/**
 * 绑定电话号码
 * 
 */
public class BindPhoneTask extends AsyncTask<String, String, JSONObject>{
	
	private final String TAG = "BindPhoneTask";

	private Context mContext = null;
	
	private String phone;  //手机号
	private String code;  //附加码
	
	/**
	 * 构造器
	 * @param context
	 * @param aPhone  手机号
	 * @param aCode   附加码
	 */
	public BindPhoneTask(Context context,String aPhone,String aCode) {
		mContext = context;
		phone = aPhone;
		code = aCode;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected JSONObject doInBackground(String... paramVarArgs) {
		BeanHttpRequest parameter = new BeanHttpRequest();

		parameter.put("userID", GXApplication.mAppUserId);           
		parameter.put("phone", phone);
		parameter.put("code", code);
		
			try {
				// Only the user id forms the token here, e.g. user 12 gives "12"; phone and code
				// are not part of it.
				String token = GXApplication.mAppUserId+"";
				if (StringUtil.isNull(GXApplication.mAppKey)) {
					// An empty app key stops the task before any post, and the callback receives
					// null.
					return null;
				}
				String sid = DESUtil.encrypt(token, GXApplication.mAppKey);
				parameter.put("sid", sid);
			} catch (Exception e) {
				// A failed encryption is printed and the request is sent without a sid.
				e.printStackTrace();
			}

		AppMethod.addCommonParameters(parameter, mContext);

		return WebPostUtils.getResponseForPost(WebConst.BINDPHONE, parameter, mContext);
	}
	        
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG,"result----"+result);
		mBindPhoneCallBack.postBindPhoneExec(result);
	}
	
	public interface BindPhoneCallBack{
		public void postBindPhoneExec(JSONObject aJsonObject);
	}

	private BindPhoneCallBack mBindPhoneCallBack = null;
	
	public void setmBindPhoneCallBack(BindPhoneCallBack mBindPhoneCallBack) {
		this.mBindPhoneCallBack = mBindPhoneCallBack;
	}
}
