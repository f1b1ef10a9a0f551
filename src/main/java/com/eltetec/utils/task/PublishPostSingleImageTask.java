/*
 * Uploads one image part to the same upload endpoint as the multi-image task, off the UI thread,
 * and reports the parsed JSON reply plus a caller-supplied record id to a listener once the upload
 * finishes. The part, the image type that becomes the imgType query value, and the id are fixed at
 * construction. The listener is registered with setmPostPublishImageListener and is checked for
 * null before use. Protocol, I/O and JSON exceptions are printed and leave the result null, which
 * the listener then receives.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.http.WebPostUtils;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: PublishPostSingleImageTask.java
 * </p>
 * <p>
 * Description: 一次上传一张图片
 * </p>
 */
public class PublishPostSingleImageTask extends
		AsyncTask<String, String, JSONObject> {
	private final String TAG = "PublishPostSingleImageTask";
	NameValuePair nameValuePair;
	int mType;
	private Context mContext = null;
	public PostPublishSingleImgListener mPostPublishSingleImgListener;
	/**
	 * Only handed back to the listener, so the caller knows which stored message or record this
	 * upload belongs to.
	 */
	int mDBID;

	public PublishPostSingleImageTask(Context aContext,
			NameValuePair aNameValuePair, int aType, int aDBID) {
		this.mContext = aContext;
		this.nameValuePair = aNameValuePair;
		this.mType = aType;
		this.mDBID = aDBID;
	}

	/**
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法。
	 */

	protected JSONObject doInBackground(String... args) {
		Log.v(TAG, "聊天发送图片---------");
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		// The user id is put first, then the shared parameters from AppMethod are added to the
		// same request bean.
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		JSONObject json = null;

		try {
			// Unlike the list variant, this sends a single part through postSingleFileToServer;
			// the URL is built the same way from the eltetec.server property or its default.
			json = WebPostUtils
					.postSingleFileToServer(
							nameValuePair,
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
		// Null here means one of the caught exceptions occurred.
		return json;
	}

	/**
	 * 在耗时方法doInBackground运行完后被调用，可更新UI方法
	 */
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		// A task with no listener still uploads but nobody is told the outcome.
		if (mPostPublishSingleImgListener != null) {
			mPostPublishSingleImgListener.postPublishImageCallBack(json, mDBID);
		}

	}

	public void setmPostPublishImageListener(
			PostPublishSingleImgListener mPostPublishSingleImgListener) {
		this.mPostPublishSingleImgListener = mPostPublishSingleImgListener;
	}

	public interface PostPublishSingleImgListener {
		void postPublishImageCallBack(JSONObject json, int mDBID);
	}

}
