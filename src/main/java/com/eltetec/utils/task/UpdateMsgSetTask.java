/*
 * Saves the user's message, hug and attention status flags from a StatusBean to the server on a
 * background thread. The request combines the user id with the bean's three values and is signed
 * with the user id encrypted under the app key; common parameters are added before the post. The
 * reply is passed on the UI thread to the SetMsgSetCallBack, which must be set before execute
 * because it is called without a null check.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.bean.StatusBean;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class UpdateMsgSetTask extends AsyncTask<String, String, JSONObject>{
	
	private final String TAG = "UpdateMsgSetTask";
	private Context mContext = null;
	private SetMsgSetCallBack mSetMsgSetCallBack = null;
	/**
	 * This bean must be non-null. Its getters are read when doInBackground runs, so later changes
	 * made before that point are sent too.
	 */
	private StatusBean statusBean;
	
	public UpdateMsgSetTask(Context context,StatusBean statusBean){
		mContext = context;
		this.statusBean = statusBean;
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
		request.put("msgStatus", statusBean.getMsgStatus());
		request.put("hugStatus", statusBean.getHugStatus());
		request.put("attenStatus", statusBean.getAttenStatus());
		// The flags are already in the request, but with no app key the post is skipped and the
		// callback gets null.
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

		result = WebPostUtils.getResponseForPost(WebConst.SETMSGSET, request, mContext);

		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v(TAG, "result----"+result);
		// The callback receives null both when the app key is missing and when the post returns
		// nothing.
		mSetMsgSetCallBack.postSetMsgSetExec(result);
	}
	
	public void setmSetMsgSetCallBack(SetMsgSetCallBack mSetMsgSetCallBack) {
		this.mSetMsgSetCallBack = mSetMsgSetCallBack;
	}
	
	public interface SetMsgSetCallBack{
		public void postSetMsgSetExec(JSONObject object);
	}
}
