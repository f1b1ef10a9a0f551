/*
 * Fetches the like list for the current user in the background and hands the JSON reply to a
 * callback on the UI thread. The request holds only the user id, the sid and the common
 * parameters. Unlike the sibling tasks, it logs through android.util.Log and calls its callback
 * without checking for null.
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

//点赞列表

public class GoodLabListTask extends AsyncTask<String, String, JSONObject> {

    private final String TAG = "GoodLabListTask";
    private Context mContext = null;
    /**
     * Starts as null, so setmGoodLabListCallBack must be called before the task completes;
     * otherwise onPostExecute throws a NullPointerException.
     */
    private GoodLabListCallBack mGoodLabListCallBack = null;

    public GoodLabListTask(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest  = new BeanHttpRequest();
        beanHttpRequest.put("userID", GXApplication.mAppUserId);
        // An empty app key returns null, and the callback then receives null.
        if (StringUtil.isNull(GXApplication.mAppKey)) {
            return null;
        } else {
            try {
                // The sid is the user id string DES-encrypted with the app key; if encryption
                // fails, the request is sent without it.
                beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId+"", GXApplication.mAppKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppMethod.addCommonParameters(beanHttpRequest, mContext);
            JSONObject jsonObject = WebPostUtils.getResponseForPost(WebConst.GOODLABLIST, beanHttpRequest, mContext);
            return jsonObject;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Logs the full reply at verbose level before handing it on.
        Log.v(TAG, "result----" + result);
        mGoodLabListCallBack.postUserMainExec(result);
    }

    public void setmGoodLabListCallBack(GoodLabListCallBack mGoodLabListCallBack) {
        this.mGoodLabListCallBack = mGoodLabListCallBack;
    }

    public  interface  GoodLabListCallBack{
        public void postUserMainExec(JSONObject jsonObject);
    }
}
