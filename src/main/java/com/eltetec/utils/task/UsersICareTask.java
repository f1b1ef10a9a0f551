/*
 * Fetches a page of the users the current user follows, filtered by the given name, on a
 * background thread. It needs the app key: without one it returns null and posts nothing.
 * Otherwise it signs the user id with that key into "sid", adds common parameters, and posts. The
 * reply is logged and handed to the UsersICareCallBack on the UI thread; the callback must be set
 * beforehand, since it is called without a null check.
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

/** 我关注的人*/
public class UsersICareTask extends AsyncTask<String, String, JSONObject>{
	
	private final String TAG = "UsersICareTask";
	private Context mContext = null;
	private UsersICareCallBack mUsersICareCallBack = null;
	private String name;
	private int pageNo ;
	
	public UsersICareTask(Context context, String name, int pageNo){
		mContext = context;
		this.name = name;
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
		// The name and page number are passed through unchanged; the server decides how it treats
		// an empty name and where page numbering starts.
		request.put("name", name);
		request.put("pageNo", pageNo);
		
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

		result = WebPostUtils.getResponseForPost(WebConst.USERSICARE, request, mContext);

		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----"+result);
		// This interface reuses the method name postUserMainExec but is separate from
		// UserMainTask's callback, so implementers must implement UsersICareCallBack.
		mUsersICareCallBack.postUserMainExec(result);
	}
	
	public void setmUsersICareCallBack(UsersICareCallBack mUsersICareCallBack) {
		this.mUsersICareCallBack = mUsersICareCallBack;
	}
	
	public interface UsersICareCallBack{
		public void postUserMainExec(JSONObject object);
	}
}
