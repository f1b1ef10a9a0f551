/*
 * Posts a text entry with image paths and the current location to the publish endpoint, then hands
 * the JSON reply to a callback on the UI thread. Callers pass the content as the first execute
 * argument and the image paths as the second. No request is sent while the app key is rejected by
 * StringUtil.isNull; the callback then gets null.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class PublishPostTextTask extends AsyncTask<String, String, JSONObject> {
	private Context mContext = null;
	private PublishTextCallBack mPublishTextCallBack = null;

	public PublishPostTextTask(Context aContext) {
		this.mContext = aContext;
	}

	/**
	 * 计算开始前被调用，运行在UI线程中。
	 */
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法。
	 */
	protected JSONObject doInBackground(String... args) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("content", args[0]);
		beanHttpRequest.put("imagePaths", args[1]);
		// Latitude and longitude are read from the application-wide fields at the moment the task
		// runs.
		beanHttpRequest.put("latitude", GXApplication.mLat);
		beanHttpRequest.put("longitude", GXApplication.mLng);
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		Log.v("tag", "ElteTecApplication.mAppUserId-----"
				+ GXApplication.mAppUserId);
		JSONObject jObject = null;
		// Without an app key no sid can be built, so the request is skipped and null is returned.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			jObject = null;
		} else {
			try {
				Log.v("tag", "DESUtil.encrypt-----"
						+ DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
				// The sid is the user id as a string, DES-encrypted with the app key; if
				// encryption throws, the request still goes out without a sid.
				beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}

			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			Log.v("tag", "beanHttpRequest-----" + beanHttpRequest);
			jObject = WebPostUtils.getResponseForPost(
					WebConst.PUBLISH_POST_ADD_SEEK_HELP, beanHttpRequest,
					mContext);
		}
		return jObject;
	}

	/**
	 * 在耗时方法doInBackground运行完后被调用，可更新UI方法
	 */
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		// The callback is called without a null check, so setmPublishTextCallBack must be called
		// before the task completes.
		mPublishTextCallBack.postPublishTextExec(json);

	}

	public void setmPublishTextCallBack(PublishTextCallBack mPublishTextCallBack) {
		this.mPublishTextCallBack = mPublishTextCallBack;
	}

	public interface PublishTextCallBack {
		void postPublishTextExec(JSONObject result);
	}

}
