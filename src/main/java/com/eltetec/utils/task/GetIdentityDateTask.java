/*
 * Requests the current user's identity-verification data in the background and delivers the JSON
 * reply to a listener on the UI thread. Only the user id, the derived sid and the common
 * parameters are sent, all read from GXApplication when the task runs.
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

/**
 * @类描述：获取身份认证数据
 */
public class GetIdentityDateTask extends AsyncTask<String, String, JSONObject> {

	private Context mContext = null;
	private GetIdentityData mGetIdentityData;

	public GetIdentityDateTask(Context context) {
		mContext = context;
	}

	// 后台处理过程
	@Override
	protected JSONObject doInBackground(String... params) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);

		// An empty app key short-circuits to null, which onPostExecute still passes to the
		// listener.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return null;
		} else {
			try {
				// The sid is the DES encryption of the user id string under the app key; an
				// encryption failure leaves sid out but does not stop the POST.
				beanHttpRequest.put("sid",
						DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);

			JSONObject jsonObject = WebPostUtils.getResponseForPost(
					WebConst.GET_IDENTITY_DATA, beanHttpRequest, mContext);

			return jsonObject;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mGetIdentityData != null) {
			mGetIdentityData.postGetIdentityDataListener(result);
		}
	}

	// 定义回调接口
	public interface GetIdentityData {

		// 身份信息结果接口
		void postGetIdentityDataListener(JSONObject result);
	}

	/**
	 * Set this before execute so the listener is in place when onPostExecute runs; without it the
	 * result is discarded.
	 */
	public void setmIdentityCheck(GetIdentityData listener) {
		this.mGetIdentityData = listener;
	}
}
