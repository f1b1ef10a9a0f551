/*
 * Fetches recommended labels by posting userID to WebConst.GET_COMMEND_LABLE on a background
 * thread, then returns the JSON reply to CareRecommendListener. It does not check
 * GXApplication.mAppKey and adds no common parameters, so the post is made in every case.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class DiscoverCareRecommendTask extends AsyncTask<String, String, JSONObject> {

	private CareRecommendListener mCareRecommendListener;
	private Context mContext;
	public DiscoverCareRecommendTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject resultJson = null;
		
			BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
			beanHttpRequest.put("userID", GXApplication.mAppUserId);
			try {
				// sid is the user ID encrypted with the string literal given here rather than with
				// the stored app key; if that throws, the post is made without sid.
				beanHttpRequest.put("sid",
					DESUtil.encrypt(GXApplication.mAppUserId +"", "YOUR_DES_KEY"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			resultJson = WebPostUtils.getResponseForPost(WebConst.GET_COMMEND_LABLE,
					beanHttpRequest, mContext);
		
		return resultJson;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// If no listener is set, the result is dropped.
		if(mCareRecommendListener!=null)
			mCareRecommendListener.postCareRecommendListener(result);
	}
	
	
	/**监听机制：CareRecommendList**/
	public interface CareRecommendListener {
		void postCareRecommendListener(JSONObject result);
	}public void setmCareRecommendListener(CareRecommendListener mCareRecommendListener) {
		this.mCareRecommendListener = mCareRecommendListener;
	}
	/***END**/
}
