/*
 * Requests one page of nearby users for the current user from Get_NEAR_USER_LIST, using the
 * coordinates cached in GXApplication. The JSON is delivered to a callback on the UI thread. The
 * constructor fixes the page number, so each execution fetches exactly that page, and paging
 * through results means creating a new task for each page.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class PeopleNearbyTask extends AsyncTask<String, String, JSONObject> {

	private Context mContext = null;
	private final String TAG = "PeopleNearbyTask";

	public PeopleNearbyTask(Context context, int pageNo) {
		mContext = context;
		this.pageNo = pageNo;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();

		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		// The coordinate is turned into text only for this check; the value itself is what gets
		// sent.
		if (!StringUtil.isNull(GXApplication.mLat + "")) {
			beanHttpRequest.put("latitude", GXApplication.mLat);
		}
		if (!StringUtil.isNull(GXApplication.mLng + "")) {
			beanHttpRequest.put("longitude", GXApplication.mLng);
		}
		// The page is sent under the key pageNo, unlike NearSeekHelpTask, which uses pageNum.
		beanHttpRequest.put("pageNo", pageNo);
		JSONObject jsonObject = null;
		// The request is only sent when an app key is present; without one, the callback receives
		// null.
		if (StringUtil.isNull(GXApplication.mAppKey)) { // appKey
			return jsonObject;
		} else {
			String publickey = "DES_KEY_PLACEHOLDER";
			try {

				// The user ID as decimal text is encrypted with publickey to form the sid. If
				// encryption throws, the request goes out without a sid.
				beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId + "", publickey));

			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			Log.v(TAG, "beanHttpRequest-----附近的人-------" + beanHttpRequest);
			jsonObject = WebPostUtils.getResponseForPost(WebConst.Get_NEAR_USER_LIST, beanHttpRequest, mContext);
			return jsonObject;
		}

	}

	@Override
	protected void onPostExecute(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		Log.v(TAG, "result----" + jsonObject);
		// The callback is called without a null check, so setmPeopleNearbyCallBack must be called
		// before the task completes.
		mPeopleNearbyCallBack.postPeopleNearbyExec(jsonObject);
	}

	private PeopleNearbyCallBack mPeopleNearbyCallBack = null;
	private int pageNo;

	public interface PeopleNearbyCallBack {
		public void postPeopleNearbyExec(JSONObject jsonObject);
	}

	public void setmPeopleNearbyCallBack(PeopleNearbyCallBack mPeopleNearbyCallBack) {
		this.mPeopleNearbyCallBack = mPeopleNearbyCallBack;
	}
}
