package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/**
 * Loads one page of a label-based list for the current user on a background thread. The request
 * carries the user id and coordinates from GXApplication, the page number and size from the
 * constructor, and a label text taken from the first execute argument. A "sid" is made from the
 * user id with a fixed key. The JSON reply, or null, goes to the listener on the UI thread. Unlike
 * most sibling tasks, no common parameters are added.
 */
public class SingleCareRecommendTask extends AsyncTask<String, String, JSONObject> {

	private Context mContext = null;
	private int mPageSize;
	private int mPageNo;
	
	private SingleCareRecommendListener mSingleCareRecommendListener;
	
	public SingleCareRecommendTask(Context context, int size, int no){
		mContext = context;
		mPageSize = size;
		mPageNo = no;
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {

		JSONObject result = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("latitude", GXApplication.mLat);
		beanHttpRequest.put("longitude", GXApplication.mLng);
		beanHttpRequest.put("pageNo", mPageNo );
        beanHttpRequest.put("pageSize", mPageSize);
        // execute must receive at least one string, for example execute("label"); with no
        // arguments, params[0] throws ArrayIndexOutOfBoundsException on the worker thread.
        beanHttpRequest.put("goodLabContent", params[0]);
        
		// All fields are filled in before this check, but with no app key nothing is posted and
		// the listener gets null.
		if(StringUtil.isNull(GXApplication.mAppKey)){
			return null;
		}
		
		try {
			String targetID =  GXApplication.mAppUserId+"";
			// The app key must be present to get this far, yet the signature uses the fixed key
			// instead.
			beanHttpRequest.put("sid", DESUtil.encrypt(targetID, "DES_KEY_PLACEHOLDER"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		result = WebPostUtils.getResponseForPost(WebConst.GET_LABLE_SIGN_LIST, beanHttpRequest, mContext);
		
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		
		super.onPostExecute(result);
		if(mSingleCareRecommendListener != null){
			mSingleCareRecommendListener.postSingleCareRecommendListener(result);
		}
		
	}
	
	/**
	 * The setter name does not match the field it assigns, so look for this name when wiring the
	 * listener.
	 */
	public void setmCareRecommendListener(SingleCareRecommendListener mCareRecommendListener) {
		this.mSingleCareRecommendListener = mCareRecommendListener;
	}
	
	public interface SingleCareRecommendListener{
		public void postSingleCareRecommendListener(JSONObject obj);
	}
}
