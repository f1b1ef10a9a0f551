/*
 * Runs a paged search for a label text and hands the JSON reply to a callback on the UI thread.
 * The label text and page number are fixed in the constructor, while the user id and app key come
 * from application-wide fields. With no app key the search is skipped and the callback receives
 * null. The callback is called without a null check, so setmSaySearchCallBack must be called
 * before the task completes.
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

public class SaySearchTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "SaySearchTask";
	private Context mContext = null;
	private String goodLabContent;
	private SaySearchCallBack mSaySearchCallBack = null;
	private int pageNo;
	
	public SaySearchTask(Context aContext,String goodLabContent,int pageNo) {
		this.mContext = aContext;
		this.goodLabContent = goodLabContent;
		this.pageNo = pageNo;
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
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("goodLabContent", goodLabContent);
		// The page number is sent as given; the request sets no page size.
		beanHttpRequest.put("pageNo", pageNo);
		JSONObject jobj = null;

		if (StringUtil.isNull(GXApplication.mAppKey)) {
			jobj = null;
		} else {
			try {
				// The sid is the current user id as a string, DES-encrypted with the app key; an
				// encryption failure leaves the request without a sid but it is still posted.
				String str = GXApplication.mAppUserId + "";
				beanHttpRequest.put("sid",
						DESUtil.encrypt(str, GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			// Only reached when an app key exists.
			jobj = WebPostUtils.getResponseForPost(WebConst.SAYSAYSEARCH, beanHttpRequest, mContext);
		}
		return jobj;
	}
	
	/**
	 * 在耗时方法doInBackground运行完后被调用，可更新UI方法
	 */
	@Override
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		Log.v(TAG, "result----"+ json);
		// Receives null both when the app key is missing and when the post itself returned null.
		mSaySearchCallBack.postUserMainExec(json);
	}

	public void setmSaySearchCallBack(SaySearchCallBack SaySearchCallBack) {
		this.mSaySearchCallBack = SaySearchCallBack;
	}
	/**
	 * 接口回调
	 */
	public interface SaySearchCallBack {
		void postUserMainExec(JSONObject result);
	}
}
