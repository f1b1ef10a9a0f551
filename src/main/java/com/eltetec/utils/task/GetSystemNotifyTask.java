/*
 * Pages through the current user's system notifications: each run posts one page number with a
 * fixed page size and hands the JSON reply to a listener on the UI thread. The user id and sid
 * come from the shared GXApplication state. An empty app key skips the request and delivers null.
 */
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
 * @类描述：分页获取系统通知
 */
public class GetSystemNotifyTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "";
	private Context mContext = null;
	private GetSysNotifyListener mGetSysNotifyListener;

	public GetSystemNotifyTask(Context context) {
		mContext = context;
	}

	// 后台处理过程
	@Override
	protected JSONObject doInBackground(String... params) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		// params[0] is the page number as a string and must be supplied; execute("3") asks for
		// page 3 with 10 entries per page.
		beanHttpRequest.put("pageNo", params[0]);
		beanHttpRequest.put("pageSize", 10);

		// Returning null here still reaches the listener through onPostExecute, so callers must
		// handle a null result.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return null;
		} else {

			try {
				// The sid is the user id string DES-encrypted with the app key; an exception
				// leaves it out but does not stop the POST.
				beanHttpRequest.put("sid",
						DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}

			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			Log.v("qq", "beanHttpRequest----" + beanHttpRequest);

			JSONObject jsonObject = WebPostUtils.getResponseForPost(
					WebConst.GET_SYSTEM_NOTIFY, beanHttpRequest, mContext);
			return jsonObject;

		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mGetSysNotifyListener != null) {
			// No listener registered means the page is discarded.
			mGetSysNotifyListener.postSysNotifyListener(result);
		}
	}

	// 定义回调接口
	public interface GetSysNotifyListener {

		// 通知信息结果接口
		void postSysNotifyListener(JSONObject result);
	}

	public void setmGetSysNotifyListener(
			GetSysNotifyListener mGetSysNotifyListener) {
		this.mGetSysNotifyListener = mGetSysNotifyListener;
	}

}
