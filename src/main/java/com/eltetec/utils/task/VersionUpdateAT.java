/*
 * Asks the server about updates for the given app version string, with "os" fixed to "android", on
 * a background thread. No user identity is involved, so "sid" is encrypted from an empty string
 * with the fixed key, and no common parameters are added. The JSON reply is passed on the UI
 * thread to the listener, if one is set.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class VersionUpdateAT extends AsyncTask<String, String, JSONObject> {

	private Context mContext = null;
	private String mAppVersion = null;
	private VersionUpdateListener mVersionUpdateListener;

	public VersionUpdateAT(Context context, String appVersion) {
		mContext = context;
		mAppVersion = appVersion;
	}

	@Override
	protected JSONObject doInBackground(String... params) {

		JSONObject result = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();

		beanHttpRequest.put("appVersion", mAppVersion);
		beanHttpRequest.put("os", "android");
		try {
			// An encryption failure is only printed, and the check is still posted without "sid".
			beanHttpRequest.put("sid",DESUtil.encrypt("", "DES_KEY_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.v("TAG", "升级=======" + beanHttpRequest);

		result = WebPostUtils.getResponseForPost(WebConst.VERSION_UPDATE,
				beanHttpRequest, mContext);

		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {

		super.onPostExecute(result);

		// Without a listener the reply is dropped, so callers must set one to act on the result.
		if (mVersionUpdateListener != null) {
			mVersionUpdateListener.postVersionUpdate(result);
		}
	}

	public void setmVersionUpdateListener(
			VersionUpdateListener mVersionUpdateListener) {
		this.mVersionUpdateListener = mVersionUpdateListener;
	}

	public interface VersionUpdateListener {
		public void postVersionUpdate(JSONObject obj);
	}
}
