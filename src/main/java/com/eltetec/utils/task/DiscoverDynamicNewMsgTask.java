/*
 * Asks the server for friend-activity message status by posting userID to
 * WebConst.GET_FRIEND_DYNAMIC_MSG, then passes the JSON reply to GetDynamicMsgNotify on the UI
 * thread. The request is signed with the shared app key, but unlike the deletion tasks it gets no
 * common parameters before posting.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/***获得发现消息状态*/
public class DiscoverDynamicNewMsgTask extends AsyncTask<String, String, JSONObject> {
	private GetDynamicMsgNotify mGetDynamicMsgNotify;
	private Context mContext;

	public DiscoverDynamicNewMsgTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject resultJson = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		// Without an app key the status is not requested and the listener receives null.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return resultJson;
		} else {
			try {
				// sid encrypts only the user ID; an exception leaves sid unset, but the request is
				// still posted.
				beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId
						+"", GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		resultJson = WebPostUtils.getResponseForPost(WebConst.GET_FRIEND_DYNAMIC_MSG,
				beanHttpRequest, mContext);
		
		return resultJson;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		
		if(mGetDynamicMsgNotify!=null)
			mGetDynamicMsgNotify.postGetDynamicMsgNotify(result);
	}

	
	/**监听机制：GetDynamicMsgNotify**/
	public interface GetDynamicMsgNotify {
		void postGetDynamicMsgNotify(JSONObject result);
	}public void setmGetDynamicMsgNotify(GetDynamicMsgNotify mGetDynamicMsgNotify) {
		this.mGetDynamicMsgNotify = mGetDynamicMsgNotify;
	}
	/***END**/

	
	
}
