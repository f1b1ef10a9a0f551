/*
 * Posts a paged request to WebConst.GET_PEOPLE_TRENDS on a worker thread and hands the JSON reply
 * to one callback on the UI thread. The constructor fixes the page values. doInBackground reads
 * the location and user id from GXApplication statics when it runs, adds sid and then the common
 * parameters, and posts through WebPostUtils. onPostExecute calls the callback without a null
 * check, so setmGetElteTecStateList must be called before the task finishes.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/**
 *
 * 关心动态Task
 *
 *
 */

public class ElteTecStateTask extends AsyncTask<String, String, JSONObject> {

    private final String TAG = "ElteTecStateTask";
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Paging values are kept as strings and sent exactly as the constructor received them.
     */
    private String mPageSize = "";
    private String mPageNo= "";

    public interface GetElteTecStateListCallBack {
        public void postGetElteTecStateList(JSONObject jobj);
    }

    private GetElteTecStateListCallBack mGetElteTecStateListCallBack = null;

    public ElteTecStateTask(Context context,String pageSize,String pageNo) {
        this.mContext = context;
        this.mPageSize = pageSize;
        this.mPageNo = pageNo;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.v(TAG,"关心动态请求-----onPreExecute--");
    }

    /**
     * The strings passed to execute() are ignored; everything sent comes from fields and
     * GXApplication statics.
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject jObj = null;
        BeanHttpRequest requestBean = new BeanHttpRequest();
        // An exception while filling the bean, including one from DESUtil.encrypt, is only
        // printed, so the request still goes out with the keys put before the failure, possibly
        // without sid.
        try {
                requestBean.put("pageNo", mPageNo);
                requestBean.put("pageSize", mPageSize);
                requestBean.put("latitude", GXApplication.mLat);
                requestBean.put("longitude", GXApplication.mLng);
                requestBean.put("userID", GXApplication.mAppUserId);
                requestBean.put("sid", DESUtil.encrypt("", "DES_KEY_PLACEHOLDER"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AppMethod.addCommonParameters(requestBean, mContext);
        jObj = WebPostUtils.getResponseForPost(WebConst.GET_PEOPLE_TRENDS, requestBean, mContext);
        return jObj;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        Log.v(TAG, "result---关心动态----" + result);
        mGetElteTecStateListCallBack.postGetElteTecStateList(result);
    }

    public void setmGetElteTecStateList(GetElteTecStateListCallBack mGetElteTecStateListCallBack) {
        this.mGetElteTecStateListCallBack = mGetElteTecStateListCallBack;
    }
}
