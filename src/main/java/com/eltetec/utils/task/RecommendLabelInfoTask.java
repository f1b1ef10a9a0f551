/*
 * Asks the server for the information tied to a recommended label and hands the JSON reply to an
 * optional listener on the UI thread. The label text and the recommendation id are fixed in the
 * constructor; the current user id comes from the application-wide field. The request is signed
 * with a sid built from the user and recommendation ids and a fixed key string. The listener is
 * null-checked, so a task without one just logs the result.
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

//查询标签推荐人信息
public class RecommendLabelInfoTask extends AsyncTask<String, String, JSONObject> {
	/**
	 * The tag value is not used below; the log call passes the same text as a literal.
	 */
	private final String TAG = "FansTask";
	private Context mContext = null;
	private String mGoodLabContent;
	private GetLabelInfo mGetLabelInfo = null;
	private int mRecomID;
	
	public RecommendLabelInfoTask(Context aContext,String goodLabContent,int recomID) {
		this.mContext = aContext;
		this.mGoodLabContent = goodLabContent;
		this.mRecomID = recomID;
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
		
		JSONObject jobj = null;
			BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
			beanHttpRequest.put("userID", GXApplication.mAppUserId);
			beanHttpRequest.put("goodLabContent", mGoodLabContent);
			beanHttpRequest.put("recomID", mRecomID);
			try {
				// The encrypted text is the user id followed directly by the recommendation id,
				// e.g. user 12 and recomID 5 give "125"; if encryption fails the request is sent
				// without a sid.
				beanHttpRequest.put("sid", DESUtil.encrypt(String.valueOf(GXApplication.mAppUserId) + mRecomID, "YOUR_DES_KEY"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			// Runs whether or not an app key is present, unlike the tasks that check it first.
			jobj = WebPostUtils.getResponseForPost(
					WebConst.GET_LABEL_INFO, beanHttpRequest, mContext);
	
		return jobj;
	}
	
	/**
	 * 在耗时方法doInBackground运行完后被调用，可更新UI方法
	 */
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		Log.v("FansTask", "result----"+result);
		if (mGetLabelInfo != null) {
			mGetLabelInfo.postGetLabelInfoExec(result);
		}
	}

	/**
	 * 接口回调
	 */
	public interface GetLabelInfo {
		void postGetLabelInfoExec(JSONObject result);
	}

	public void setGetLabelInfo(GetLabelInfo GetLabelInfo) {
		this.mGetLabelInfo = GetLabelInfo;
	}
}
