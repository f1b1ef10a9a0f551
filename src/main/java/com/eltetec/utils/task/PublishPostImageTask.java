/*
 * Uploads a list of image parts to the upload endpoint on a background thread and passes the
 * parsed JSON reply, together with a caller-chosen record id, to a listener on the UI thread. The
 * constructor fixes the parts, the image type and the id. The listener is read only in
 * onPostExecute, so it must be set before the task finishes for the result to be delivered. A
 * protocol, I/O or JSON failure is printed and becomes a null result rather than an exception.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.http.WebPostUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishPostImageTask extends AsyncTask<String, String, JSONObject> {
	List<NameValuePair> nameValuePairs;
	int mType;
	private Context mContext = null;
	public PostPublishImageListener mPostPublishImageListener;
	/**
	 * Never sent to the server; it is only echoed back to the listener so the caller can match the
	 * reply to its own record.
	 */
	int mDBID;

	public PublishPostImageTask(Context aContext,
			List<NameValuePair> aNameValuePairs, int aType, int aDBID) {
		this.mContext = aContext;
		this.nameValuePairs = aNameValuePairs;
		this.mType = aType;
		this.mDBID = aDBID;
	}

	/**
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法。
	 */

	protected JSONObject doInBackground(String... args) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		// The user id and the common parameters go as form fields alongside the files.
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		JSONObject json = null;

		try {
			// The base URL comes from the eltetec.server system property, or the default when it
			// is unset; with type 3 the path ends in imgType=3.
			json = WebPostUtils
					.postFileToServer(
							nameValuePairs,
							beanHttpRequest,
							System.getProperty("eltetec.server", "http://upload.example") + "/uploadFile?action=uploadPic&imgType="
									+ mType);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null when any of the three catch blocks ran.
		return json;
	}

	/**
	 * 在耗时方法doInBackground运行完后被调用，可更新UI方法
	 */
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		// With no listener set, the result is dropped.
		if (mPostPublishImageListener != null) {
			mPostPublishImageListener.postPublishImageCallBack(json, mDBID);
		}

	}

	public void setmPostPublishImageListener(
			PostPublishImageListener mPostPublishImageListener) {
		this.mPostPublishImageListener = mPostPublishImageListener;
	}

	public interface PostPublishImageListener {
		void postPublishImageCallBack(JSONObject json, int mDBID);
	}

}
