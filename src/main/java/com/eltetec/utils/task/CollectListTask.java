/*
 * Requests one page of the current user's collection list in the background and hands the JSON
 * reply to a listener. The page number comes from the constructor and the page size is fixed. The
 * request carries the user ID, the sid encrypted from it and the same user ID as plaintext in
 * sidStr, plus the common parameters. With no key, nothing is posted and the listener gets null.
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

//收藏列表
public class CollectListTask extends AsyncTask<String, String, JSONObject>
{

	private final String TAG = "CollectTask";
	
	private Context mContext;

	// 页码
	private int mPageNo;
	
	

	public CollectListTask(Context context,int pageNo)
	{
		this.mContext = context;
		this.mPageNo = pageNo;
	}

	@Override
	protected JSONObject doInBackground(String... params)
	{
		BeanHttpRequest mBeanHttpRequest = new BeanHttpRequest();
		mBeanHttpRequest.put("userID", GXApplication.mAppUserId);
		mBeanHttpRequest.put("pageNo", mPageNo);
		// The page size is fixed at 10; callers choose only the page number.
		mBeanHttpRequest.put("pageSize", 10);

		String key = GXApplication.mAppKey;
		//sid是对应参数数据的加密串
		String userId = String.valueOf(GXApplication.mAppUserId);
		try
		{
			// The key check sits inside the try, so an empty key returns null before anything is
			// posted. If encryption throws, the request goes out with neither sid nor sidStr,
			// since the exception skips both puts.
			if (StringUtil.isNull(key))
			{
				return null;
			}
			else
			{
				String sid = DESUtil.encrypt(userId, key);
				mBeanHttpRequest.put("sid", sid);
				//sidStr是原文
				mBeanHttpRequest.put("sidStr", userId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Logged before the common parameters are added, so the log shows only this task's own
		// fields.
		Log.v(TAG, "beanHttpRequest---" + mBeanHttpRequest);
		AppMethod.addCommonParameters(mBeanHttpRequest, mContext);
		JSONObject result = WebPostUtils.getResponseForPost(WebConst.To_COLLECTION_LIST, mBeanHttpRequest, mContext);
		return result;
	}

	@Override
	protected void onPostExecute(JSONObject result)
	{
		super.onPostExecute(result);
		// Nothing is delivered if no listener was set. The setter's name differs from the listener
		// type, but it assigns this same field.
		if (mCollectListListener != null)
			mCollectListListener.postCollectListListener(result);
	}

	public CollectListListener mCollectListListener = null;

	public void setmReportListener(CollectListListener mCollectListListener)
	{
		this.mCollectListListener = mCollectListListener;
	}

	public interface CollectListListener
	{
		public void postCollectListListener(JSONObject result);
	}

}
