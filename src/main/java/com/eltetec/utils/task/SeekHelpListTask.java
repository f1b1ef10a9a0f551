/*
 * Fetches one page of help requests near the current location for a given user and passes the JSON
 * reply to a callback on the UI thread. The page size, page number and user id are fixed in the
 * constructor, the latitude and longitude come from application-wide fields, and the request is
 * signed with a sid made from the user id and a fixed key string. It does not check for an app
 * key. The callback is called without a null check, so it must be registered before the task
 * completes.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

//获取求助信息
public class SeekHelpListTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "SeekHelpListTask";
	private Context mContext = null;
	/**
	 * Both paging values are kept as strings and sent unchanged.
	 */
	private String pageSize;
	private String pageNo = null;
	/**
	 * Passed in by the caller rather than read from the logged-in user, so any user id can be
	 * queried.
	 */
	private int userID = 0;
	private SeekHelpListCallBack mSeekHelpListCallBack = null;
	
	public SeekHelpListTask(Context aContext, String pageSize, String pageNo, int userID) {
		this.mContext = aContext;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.userID = userID;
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
		beanHttpRequest.put("userID", userID);
		beanHttpRequest.put("pageNo", pageNo);
		beanHttpRequest.put("pageSize", pageSize);
		// Location is read from the application fields when the task runs, so the results follow
		// the latest stored position.
		beanHttpRequest.put("latitude", GXApplication.mLat);
		beanHttpRequest.put("longitude", GXApplication.mLng);
		try {
			// The encrypted text is just the user id, e.g. 12 becomes "12"; if encryption throws,
			// the request is sent without a sid.
			beanHttpRequest.put("sid", DESUtil.encrypt(String.valueOf(userID), "YOUR_DES_KEY"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		JSONObject jobj = WebPostUtils.getResponseForPost(WebConst.SEEKHELPLIST, beanHttpRequest, mContext);
		return jobj;
	}
	
	/**
	 * 在耗时方法doInBackground运行完后被调用，可更新UI方法
	 */
	@Override
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		Log.v(TAG, "result----"+json);
		mSeekHelpListCallBack.postSeekHelpListExec(json);
	}

	public void setmSeekHelpListCallBack(SeekHelpListCallBack SeekHelpListCallBack) {
		this.mSeekHelpListCallBack = SeekHelpListCallBack;
	}
	/**
	 * 接口回调
	 */
	public interface SeekHelpListCallBack {
		void postSeekHelpListExec(JSONObject result);
	}
}
