/*
 * Fetches a page of visitors for the current user, sending the user id, page number and the
 * coordinates stored in GXApplication, on a background thread. It needs the app key: without one
 * it returns null and nothing is posted. Otherwise the user id is encrypted with that key into
 * "sid", common parameters are added, and the request is posted. The reply is logged and passed to
 * the VisitorCallBack on the UI thread; the callback must be set before execute because it is
 * called without a null check.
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

public class VisitorTask extends AsyncTask<String, String, JSONObject>{
	
	private final String TAG = "VisitorTask";
	private Context mContext = null;
	private VisitorCallBack mVisitorCallBack = null;
	private int pageNo ;
	
	public VisitorTask(Context context, int pageNo){
		mContext = context;
		this.pageNo = pageNo;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {

		JSONObject result = null;
		BeanHttpRequest request =new BeanHttpRequest();
		request.put("userID", GXApplication.mAppUserId);
		request.put("pageNo", pageNo);
		request.put("latitude", GXApplication.mLat);
		request.put("longitude", GXApplication.mLng);
		
		// The request is already filled in, but nothing is sent when no app key is held, and the
		// callback receives null.
		if(StringUtil.isNull(GXApplication.mAppKey)){
			return null;
		}
		
		try {
			String targetID = String.valueOf(GXApplication.mAppUserId);
			request.put("sid", DESUtil.encrypt(targetID, GXApplication.mAppKey));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		AppMethod.addCommonParameters(request, mContext);

		result = WebPostUtils.getResponseForPost(WebConst.VISITORLIST, request, mContext);

		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----"+result);
		// The callback method is named postUserMainExec, but it belongs to VisitorCallBack and is
		// unrelated to the user-main task's interface.
		mVisitorCallBack.postUserMainExec(result);
	}
	
	public void setmVisitorCallBack(VisitorCallBack mVisitorCallBack) {
		this.mVisitorCallBack = mVisitorCallBack;
	}
	
	public interface VisitorCallBack{
		public void postUserMainExec(JSONObject object);
	}
}
