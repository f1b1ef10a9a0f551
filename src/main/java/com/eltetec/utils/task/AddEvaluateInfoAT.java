/*
 * Submits an evaluation of an object, identified by its id and type and carrying an evaluation
 * type, and reports the JSON reply to an optional listener. All request work happens in
 * doInBackground. With an empty app key it returns null without adding common parameters or
 * posting.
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
 * The three int fields are passed to the server unchanged; the task attaches no meaning to their
 * values.
 */
public class AddEvaluateInfoAT extends AsyncTask<String, String, JSONObject> {

	private Context mContext;
	private int mObjID;
	private int mObjType;
	private int mEvaluateType;

	/**
	 * 添加评价
	 * 
	 * @param context
	 * @param objID
	 *            评价对象Id
	 * @param objType
	 *            评价对象类型
	 * @param aEvaluateType
	 *            评价类型
	 */
	public AddEvaluateInfoAT(Context context, int objID, int objType,
			int aEvaluateType) {
		this.mContext = context;
		mObjID = objID;
		mObjType = objType;
		mEvaluateType = aEvaluateType;
	}

	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject result = null;
		BeanHttpRequest mParameter = new BeanHttpRequest();
		mParameter.put("userID", GXApplication.mAppUserId);
		mParameter.put("objID", mObjID);
		mParameter.put("objType", mObjType);
		mParameter.put("evaluateType", mEvaluateType);

		if (StringUtil.isNull(GXApplication.mAppKey)) {
		} else {
			try {
				// The sid token joins only the user id and the object id, e.g. user 12 and object
				// 56 give "1256"; objType and evaluateType are not part of it.
				String token = GXApplication.mAppUserId + "" + mObjID;
				String sid = DESUtil.encrypt(token, GXApplication.mAppKey);
				mParameter.put("sid", sid);
			} catch (Exception e) {
				// If encryption throws, the request is still posted, just without a sid.
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(mParameter, mContext);
			Log.v("qq", "beanHttpRequest----" + mParameter);
			result = WebPostUtils.getResponseForPost(WebConst.ADD_EVALUATE_INFO,
					mParameter, mContext);
		}
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject aJsonObject) {
		super.onPostExecute(aJsonObject);

		if (mAddEvaluateInfoListener != null) {
			mAddEvaluateInfoListener.postAddEvaluateInfoListener(aJsonObject);
		}
	}

	// 事件监听器
	public interface AddEvaluateInfoListener {
		/**
		 * 发送
		 */
		public void postAddEvaluateInfoListener(JSONObject aJsonObject);
	}

	private AddEvaluateInfoListener mAddEvaluateInfoListener = null;

	/**
	 * Registers the AddEvaluateInfoListener that onPostExecute notifies; without it the reply is
	 * discarded.
	 */
	public void setmGetChatGroupContentListener(
			AddEvaluateInfoListener mAddEvaluateInfoListener) {
		this.mAddEvaluateInfoListener = mAddEvaluateInfoListener;
	}
}
