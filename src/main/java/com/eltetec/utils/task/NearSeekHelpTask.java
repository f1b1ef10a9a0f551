/*
 * Sends one request for nearby entries around a given point to GRT_NEAR_MAP_LIST on a background
 * thread. It then hands the parsed JSON back to an optional listener on the UI thread. The
 * constructor captures the context and coordinates, and doInBackground builds the request with
 * fixed paging, a sid and the common parameters. onPostExecute forwards whatever doInBackground
 * returned.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class NearSeekHelpTask extends AsyncTask<String, String, JSONObject> {
	
	private Context mContext;
	private double mLat, mLon;
	
	/**
	 * Longitude comes before latitude in the arguments, so swapping them at a call site sends each
	 * coordinate under the wrong key.
	 */
	public NearSeekHelpTask(Context context, double lon, double lat){
		this.mContext = context;
		this.mLat = lat;
		this.mLon = lon;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("longitude", mLon);
		beanHttpRequest.put("latitude", mLat);
		// Paging is fixed at page 1 with a page size of 50, so callers cannot ask for later pages
		// through this task.
		beanHttpRequest.put("pageSize", 50);
		beanHttpRequest.put("pageNum", 1);
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
        
        String publickey = "DES_KEY_PLACEHOLDER";
        String mId = "";
        try {
        	// If encryption throws, the exception is only printed and the request is still posted
        	// without a sid.
        	beanHttpRequest.put("sid", DESUtil.encrypt(mId, publickey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		JSONObject jsonObject = WebPostUtils.getResponseForPost(WebConst.GRT_NEAR_MAP_LIST, beanHttpRequest, mContext);
        return jsonObject;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(mNearSeekHelpListener != null){
			mNearSeekHelpListener.postNearSeekHelpListener(result);
		}
	}
	
	public NearSeekHelpListener mNearSeekHelpListener;
	public interface NearSeekHelpListener{
		public void postNearSeekHelpListener(JSONObject result);
	}

	public void setmNearSeekHelpListener(NearSeekHelpListener mNearSeekHelpListener) {
		this.mNearSeekHelpListener = mNearSeekHelpListener;
	}

}
