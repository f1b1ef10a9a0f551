/*
 * Asks the server, on a background thread, for the current user's identification status and passes
 * the JSON reply to a caller-supplied callback on the UI thread. doInBackground builds a
 * BeanHttpRequest from the shared GXApplication user ID and app key. It adds a DES-encrypted sid
 * and the AppMethod common parameters, then posts to WebConst.ISIDENTIFICATION. The callback must
 * be set through setmIsCertificateCallBack before the task finishes, because onPostExecute calls
 * it directly.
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

public class IsCertificateTask extends AsyncTask<String, String, JSONObject> {

	private final String TAG = "IsCertificateTask";

	private Context mContext = null;

	public IsCertificateTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		// When StringUtil.isNull flags the app key, no request goes out and null is returned, so
		// the callback receives null.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return null;
		}
		try {
			String strSid = GXApplication.mAppUserId + "";
			// The sid is the user ID in string form encrypted with the app key, e.g. ID 42 gives
			// the plaintext "42". If encryption throws, the trace is printed and the request is
			// sent with no sid field.
			beanHttpRequest.put("sid", DESUtil.encrypt(strSid, GXApplication.mAppKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		JSONObject json = WebPostUtils.getResponseForPost(WebConst.ISIDENTIFICATION, beanHttpRequest, mContext);
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----" + result);
		mIsCertificateCallBack.postIsCertificateExec(result);
	}

	private IsCertificateCallBack mIsCertificateCallBack = null;

	public void setmIsCertificateCallBack(IsCertificateCallBack mCallBack) {
		this.mIsCertificateCallBack = mCallBack;
	}

	public interface IsCertificateCallBack {
		public void postIsCertificateExec(JSONObject result);
	}

}
