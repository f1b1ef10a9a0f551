/*
 * Fetches the content of one dynamic, identified by an object id and type passed to execute, and
 * delivers the JSON reply to a listener on the UI thread. The user id and sid come from
 * GXApplication. When the app key is empty, the task sends nothing and the listener receives null.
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
 * @类描述：获取单个动态的数据内容
 */
public class GetSingleDynamicDetailTask extends
		AsyncTask<String, String, JSONObject> {

	private Context mContext;
	private GetDynamicDetailListener mGetDynamicDetailListener;

	public GetSingleDynamicDetailTask(Context context) {
		mContext = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);

		// execute needs at least two strings, object id then object type, both sent as strings;
		// execute("15", "1") sends objID "15" and objType "1", and fewer arguments throw here.
		beanHttpRequest.put("objID", params[0]);
		beanHttpRequest.put("objType", params[1]);

		// The id and type are added before this check, but an empty key discards the whole request
		// and returns null.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return null;
		} else {
			try {
				// The sid is the user id text DES-encrypted with the app key; on failure the
				// request goes out without it.
				beanHttpRequest.put("sid",
						DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}

			AppMethod.addCommonParameters(beanHttpRequest, mContext);

			Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
			JSONObject jsonObject = WebPostUtils.getResponseForPost(
					WebConst.GET_DYNAMIC_DETAIL_CONTENT, beanHttpRequest,
					mContext);

			return jsonObject;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mGetDynamicDetailListener != null) {
			// Called on the UI thread; it is skipped when no listener was set.
			mGetDynamicDetailListener.postDynamicDetailListener(result);
		}
	}

	// 定义回调接口
	public interface GetDynamicDetailListener {
		// 动态详情内容接口
		void postDynamicDetailListener(JSONObject result);
	}

	public void setmGetDynamicDetailListener(
			GetDynamicDetailListener mGetDynamicDetailListener) {
		this.mGetDynamicDetailListener = mGetDynamicDetailListener;
	}

}
