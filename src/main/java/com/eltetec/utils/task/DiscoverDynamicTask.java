/*
 * Loads one page of friend activity by posting userID, pageSize and pageNo to
 * WebConst.DYNAMIC_LIST_QUERY, then sends the reply to DynamicListQuery on the UI thread. The
 * paging values come from the execute arguments, so callers pass the page size first and the page
 * number second, both as strings.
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

/**
 * 说明：发现朋友动态
 * 参数：userID : int//当前用户ID;pageSize:int//每页显示记录条数;pageNo : int//每页对应页号
 *
 */
public class DiscoverDynamicTask extends AsyncTask<String, String, JSONObject> {

	private DynamicListQuery mDynamicListQuery;
	private Context mContext;
	public DiscoverDynamicTask(Context context) {
		this.mContext = context;
	}

	/****
	 * @ARgs param[0]:pageSize:int//每页显示记录条数;param[1]:pageNo : int//每页对应页号
	 * **/
	@Override
	protected JSONObject doInBackground(String... arg0) {
		JSONObject resultJson = null;

		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);
		// execute must supply at least two strings or this indexing throws; e.g. execute("20",
		// "3") sends pageSize "20" and pageNo "3" exactly as given, without parsing them.
		beanHttpRequest.put("pageSize", arg0[0]);
		beanHttpRequest.put("pageNo", arg0[1]);
		// The page arguments are read before this key check, so missing arguments fail even when
		// no app key is stored.
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			return resultJson;
		} else {
			try {
				// Only the user ID is signed; the page values are sent unsigned and no common
				// parameters are added.
				beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId
						+"", GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		resultJson = WebPostUtils.getResponseForPost(WebConst.DYNAMIC_LIST_QUERY,
				beanHttpRequest, mContext);
		
		return resultJson;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(mDynamicListQuery!=null)
			mDynamicListQuery.postDynamicListQuery(result);
	}
	
	
	/**监听机制：DynamicListQuery**/
	public interface DynamicListQuery {
		void postDynamicListQuery(JSONObject result);
	}public void setmDynamicListQuery(DynamicListQuery mDynamicListQuery) {
		this.mDynamicListQuery = mDynamicListQuery;
	}
	/***END**/
}
