package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/**
 * 动态文字发布.
 * 
 * 
 */
public class DynamicPublishPostTextTask extends
		AsyncTask<String, String, JSONObject> {
	private Context mContext = null;
	private DynamicPublishTextCallBack mDynamicPublishTextCallBack = null;

	public DynamicPublishPostTextTask(Context context) {
		mContext = context;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("content", params[0]);
		beanHttpRequest.put("imagePaths", params[1]);
		beanHttpRequest.put("latitude", GXApplication.mLat);
		beanHttpRequest.put("longitude", GXApplication.mLng);
		beanHttpRequest.put("userID", GXApplication.mAppUserId);

        Log.v("tag","ElteTecApplication.mAppUserId-----"+GXApplication.mAppUserId);
        
		JSONObject jsonObject = null;
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			// 之前没有登录,用户信息不存在.
			return jsonObject;
		} else {
			try {
				beanHttpRequest.put(
						"sid",
						DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			Log.v("tag", "beanHttpRequest-----" + beanHttpRequest);
			jsonObject = WebPostUtils.getResponseForPost(
					WebConst.PUBLISH_POST_TEXT, beanHttpRequest, mContext);

			return jsonObject;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		mDynamicPublishTextCallBack.postDynamicPublishTextExec(result);
	}

	public void setmDynamicPublishTextCallBack(
			DynamicPublishTextCallBack mDynamicPublishTextCallBack) {
		this.mDynamicPublishTextCallBack = mDynamicPublishTextCallBack;
	}

	// 执行结果反馈的CallBack.
	public interface DynamicPublishTextCallBack {
		public abstract void postDynamicPublishTextExec(JSONObject result);
	}

}
