/*
 * Fetches the logged-in user's list of new notices in the background and delivers the JSON reply
 * to a listener on the UI thread. The request carries only the shared user id, a sid derived from
 * the app key, and the common parameters. An empty key or a null HTTP reply both reach the
 * listener as null.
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
 * @类描述：获取新通知列表
 */
public class GetNewNoticeListAT extends AsyncTask<String, String, JSONObject> {

	private final String TAG = "GetNewNoticeListAT";
	private Context mContext;
	/**
	 * Receives the reply on the UI thread; it stays null unless setmGetNewNoticeListListener is
	 * called before the task finishes.
	 */
	private getNewNoticeListListener mGetNewNoticeListListener;

	public GetNewNoticeListAT(Context context) {
		mContext = context;
	}

	// 后台执行的方法
	@Override
	protected JSONObject doInBackground(String... params) {
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);

		// Without an app key, the task returns null instead of sending an unauthenticated request.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return null;
		} else {
			try {
				// The sid is the user id string DES-encrypted with the app key; if this throws,
				// the request is sent without a sid.
				beanHttpRequest.put("sid",
						DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			Log.v(TAG, "beanHttpRequest--聊天文本信息发送参数-----"
					+ beanHttpRequest);
			JSONObject jsonObject = WebPostUtils.getResponseForPost(
					WebConst.GET_NEW_NOTICE_LIST, beanHttpRequest, mContext);
			return jsonObject;
		}
	}

	// 传递到ui线程当中去的结果
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		// A missing listener means the fetched list is discarded.
		if (mGetNewNoticeListListener != null) {
			mGetNewNoticeListListener.postGetNewNoticeListListener(result);
		}
	}

	// 定义回调接口
	public interface getNewNoticeListListener {
		public void postGetNewNoticeListListener(JSONObject result);
	}

	public void setmGetNewNoticeListListener(
			getNewNoticeListListener getNewNoticeListListener) {
		this.mGetNewNoticeListListener = getNewNoticeListListener;
	}
}
