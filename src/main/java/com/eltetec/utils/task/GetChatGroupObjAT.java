/*
 * Fetches one discussion group's data from the server on a background thread and hands the raw
 * JSON reply to a listener on the UI thread. The constructor fixes the group id and type.
 * doInBackground combines them with the shared user id and app key from GXApplication into a POST
 * request. onPostExecute forwards whatever came back, so a null result means the key was empty or
 * the HTTP layer returned null.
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
 * @类描述：获取讨论组信息
 */
public class GetChatGroupObjAT extends AsyncTask<String, String, JSONObject> {

	private final String TAG = "GetChatGroupInfoAT";

	private Context mContext;
	/**
	 * Public and also set through setmGetChatGroupObjListener; while it stays null, onPostExecute
	 * drops the reply.
	 */
	public GetChatGroupObjListener mGetChatGroupObjListener = null;

	private int mObjID; // 讨论组id
	private int mObjType;

	public GetChatGroupObjAT(Context mContext, int mObjID, int mObjType) {
		super();
		this.mContext = mContext;
		this.mObjID = mObjID;
		this.mObjType = mObjType;
	}

	// 后台处理过程
	@Override
	protected JSONObject doInBackground(String... params) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("objID", mObjID);
		beanHttpRequest.put("objType", mObjType);

		// With no app key there is nothing to derive sid from, so no request is sent and the
		// listener receives null.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return null;
		} else {
			try {
				// The sid is the user id as text (42 becomes "42") DES-encrypted with the app key;
				// if encryption throws, the trace is printed and the request still goes out
				// without a sid.
				beanHttpRequest.put("sid",
						DESUtil.encrypt(GXApplication.mAppUserId + "",
								GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			Log.v(TAG, "beanHttpRequest======" + beanHttpRequest);

			JSONObject jsonObject = WebPostUtils.getResponseForPost(
					WebConst.GET_CHAT_GROUP_OBJ, beanHttpRequest, mContext);

			return jsonObject;
		}
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mGetChatGroupObjListener != null) {
			mGetChatGroupObjListener.postGetChatGroupObjListener(result);
		}
	}

	// 定义回调接口
	public interface GetChatGroupObjListener {
		void postGetChatGroupObjListener(JSONObject result);
	}

	public void setmGetChatGroupObjListener(
			GetChatGroupObjListener mGetChatGroupObjListener) {
		this.mGetChatGroupObjListener = mGetChatGroupObjListener;
	}

}
