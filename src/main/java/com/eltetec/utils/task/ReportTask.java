/*
 * Files a report against an object with a given user id, object type and object id, then passes
 * the JSON reply to an optional listener on the UI thread. The report category and description are
 * fixed inside the method rather than passed in. The request is posted only when an app key is
 * present; otherwise the listener receives null.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class ReportTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "ReportTask";
	private Context mContext = null;
	private int mUserID;
	private int mObjType;
	private int mObjID;
	public ReportListener mReportListener;

	public ReportTask(Context aContext, int userId, int objType, int objID) {
		mContext = aContext;
		mUserID = userId;
		mObjType = objType;
		mObjID = objID;
	}

	/**
	 * 后台运行的方法，可以运行非UI线程，可以执行耗时的方法。
	 */
	protected JSONObject doInBackground(String... args) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		// The user id comes from the constructor, not from the application-wide field.
		beanHttpRequest.put("userID", mUserID);
		beanHttpRequest.put("objType", mObjType);
		beanHttpRequest.put("objID", mObjID);
		// Every report is sent with category 8 and an empty description.
		beanHttpRequest.put("reportCategoryID", 8);
		beanHttpRequest.put("reportDesc", "");
		JSONObject jobj = null;
		// This empty branch leaves jobj null, so no report is sent without an app key.
		if (StringUtil.isNull(GXApplication.mAppKey)) {

		} else {
			try {
				// The signed text is the user id followed by the object id, e.g. user 12 and
				// object 340 give "12340"; it is sent both encrypted as sid and as sidStr.
				String str = mUserID + "" + mObjID;
				beanHttpRequest.put("sid",
						DESUtil.encrypt(str, GXApplication.mAppKey));
				beanHttpRequest.put("sidStr", str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			jobj = WebPostUtils.getResponseForPost(
					WebConst.ADD_REPORT_CONTENT, beanHttpRequest, mContext);
		}
		return jobj;
	}

	/**
	 * 在耗时方法doInBackground运行完后被调用，可更新UI方法
	 */
	protected void onPostExecute(JSONObject json) {
		super.onPostExecute(json);
		if (mReportListener != null) {
			mReportListener.postReportListener(json);
		}

	}

	
	public void setmReportListener(ReportListener reportListener) {
		mReportListener = reportListener;
	}
	/**
	 * 接口回调
	 */
	public interface ReportListener {
		void postReportListener(JSONObject json);
	}
}
