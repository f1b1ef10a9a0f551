/*
 * Reports this device to the server once an app key exists: user id, the telephony device id, a
 * fixed device type, the application-wide cID and a sid built from the user id and app key. It has
 * no listener; the server's reply is only written to the log in onPostExecute. Every step from
 * building the request to posting it sits in one try block, so any exception there, including from
 * the telephony lookup or the encryption, is printed and no request is sent.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/**
 * <p>Title: RegDeviceTask.java</p>
 * <p>Description: 向网络报送设备信息</p> 
 */
public class RegDeviceTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "RegDeviceTask";
	private Context mContext = null;

	public RegDeviceTask(Context aContext) {
		this.mContext = aContext;
	}

	// the basic device info is posted to server.
	protected JSONObject doInBackground(String... args) {
		// When no app key is available the whole report is skipped and null is logged as the
		// result.
		Log.v(TAG, "开始汇报用户的基本信息0-------------");
		JSONObject jobj = null;

		if (StringUtil.isNull(GXApplication.mAppKey)) {
			jobj = null;
		} else {
			try {
				BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
				beanHttpRequest.put("userID", GXApplication.mAppUserId);
				TelephonyManager phoneMgr = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Reading the device id goes through TelephonyManager obtained from the stored
				// context; a failure here lands in the catch below.
				String deviceToken = phoneMgr.getDeviceId();
				beanHttpRequest.put("deviceToken", deviceToken);
				// The device type is always sent as the string "2".
				beanHttpRequest.put("deviceType",
						"2");
				beanHttpRequest.put("cID", GXApplication.mCid);
				beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId + 
						"", GXApplication.mAppKey));
				AppMethod.addCommonParameters(beanHttpRequest, mContext);
				Log.v(TAG, "开始汇报用户的基本信息---------beanHttpRequest----"
						+ beanHttpRequest);
				// Reached only when every earlier step in the try succeeded.
				jobj = WebPostUtils.getResponseForPost(
						WebConst.regDevice, beanHttpRequest, mContext);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return jobj;
	}

	// response of register device
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result==RegDeviceTask====" + result);
	}
}
