/*
 * Deletes one photo by posting userID and photoID to WebConst.DEL_PHOTO in the background, then
 * reports the JSON reply to an optional DelePhotoListener on the UI thread. Signing uses the
 * shared app key from GXApplication; without it the task returns null and sends nothing.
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

public class DelPhotoTask extends AsyncTask<String, String, JSONObject> {
	private final String TAG = "DeleDynamicTask";
	private Context mContext;
	private int mPhotoID = 0;

	public DelPhotoTask(Context context, int photoID) {
		this.mContext = context;
		this.mPhotoID = photoID;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject resultJson = null;
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		beanHttpRequest.put("photoID", mPhotoID);
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return resultJson;
		} else {
			try {
				// Only the user ID is signed, not the photo ID: user 12 gives sidStr "12", whose
				// encryption becomes sid; an encryption error leaves both fields out, but the post
				// still happens.
				String sidStr = GXApplication.mAppUserId +"";
				beanHttpRequest.put("sid", DESUtil.encrypt(sidStr,
						GXApplication.mAppKey));
				beanHttpRequest.put("sidStr", sidStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.v(TAG, "beanHttpRequest---" + beanHttpRequest);
		AppMethod.addCommonParameters(beanHttpRequest, mContext);
		return WebPostUtils.getResponseForPost(WebConst.DEL_PHOTO,
				beanHttpRequest, mContext);
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);

		// The listener is optional and is set through setmDeleWinSign before execute; otherwise
		// the result, null included, is ignored.
		if (mDelePhotoListener != null)
			mDelePhotoListener.postmmDelePhotoListener(result);
	}

	/**
	 * 监听程序
	 */
	public interface DelePhotoListener {
		void postmmDelePhotoListener(JSONObject result);
	}

	private DelePhotoListener mDelePhotoListener;

	public void setmDeleWinSign(DelePhotoListener listener) {
		this.mDelePhotoListener = listener;
	}

	/***** END *****/

}
