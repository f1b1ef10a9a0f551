/*
 * Fetches one page of the replies to a single dynamic in the background and hands the JSON reply
 * to a listener on the UI thread. The caller chooses the object and page through execute
 * arguments. The page size, user id and sid are filled in here. An empty app key yields a null
 * result without any request.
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
 * @类描述：针对某条动态的所有回复信息
 */
public class GetSingleDynamicReplayTask extends
		AsyncTask<String, String, JSONObject> {

	private Context mContext;
	private GetDynamicReplayListener mGetDynamicReplayListener;

	public GetSingleDynamicReplayTask(Context context) {
		mContext = context;
	}

	@Override
	protected JSONObject doInBackground(String... params) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);

		// execute needs three strings in order: object id, object type, page number. execute("15",
		// "1", "2") sends objID "15", objType "1", pageNo "2" with pageSize 10.
		beanHttpRequest.put("objID", params[0]);
		beanHttpRequest.put("objType", params[1]);
		beanHttpRequest.put("pageNo", params[2]);
		// The page size is fixed at 10, so callers can vary only the page number.
		beanHttpRequest.put("pageSize", 10);

		// No app key means no sid can be built, so null is returned and forwarded to the listener.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return null;
		} else {
			try {
				// If DES encryption of the user id throws, the trace is printed and the request is
				// still posted without a sid.
				beanHttpRequest.put("sid",
						DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}

			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
			JSONObject jsonObject = WebPostUtils.getResponseForPost(
					WebConst.GET_DYNAMIC_TO_REPLAY_LIST, beanHttpRequest,
					mContext);

			return jsonObject;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mGetDynamicReplayListener != null) {
			// The listener is registered through setmGetDynamicDetailListener; it is skipped while
			// unset.
			mGetDynamicReplayListener.postDynamicReplayListener(result);
		}
	}

	// 定义回调接口
	public interface GetDynamicReplayListener {
		// 获取的回复接口
		void postDynamicReplayListener(JSONObject result);
	}

	public void setmGetDynamicDetailListener(
			GetDynamicReplayListener mGetDynamicReplayListener) {
		this.mGetDynamicReplayListener = mGetDynamicReplayListener;
	}
}
