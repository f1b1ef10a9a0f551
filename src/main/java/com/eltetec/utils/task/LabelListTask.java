/*
 * Fetches a label list for the current user from WebConst.LABELLIST off the UI thread and delivers
 * the JSON to LabelListCallBack.postUserMainExec. The request carries the shared GXApplication
 * user ID and a sid made by DES-encrypting that ID with the shared app key. It also carries the
 * common parameters from AppMethod. setmLabelListCallBack has to be called before the task
 * completes, because onPostExecute invokes the callback directly.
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

/**
 * 标签列表请求AsyncTask
 */
public class LabelListTask extends AsyncTask<String, String, JSONObject> {

    private final String TAG = "LabelListTask";

    private Context mContext = null;

    public LabelListTask(Context context) {
        this.mContext = context;
    }

    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        beanHttpRequest.put("userID", GXApplication.mAppUserId);
        // The key is checked only after userID is added. With no key the request is abandoned, and
        // null reaches the callback.
        if (StringUtil.isNull(GXApplication.mAppKey)) {
            return null;
        }
        try {
            String strSid = GXApplication.mAppUserId + "";
            // Encryption failures are caught and printed, so the post goes ahead without a sid.
            beanHttpRequest.put("sid", DESUtil.encrypt(strSid, GXApplication.mAppKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethod.addCommonParameters(beanHttpRequest, mContext);
        JSONObject json = WebPostUtils.getResponseForPost(WebConst.LABELLIST, beanHttpRequest, mContext);
        return json;
    }

    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        Log.v(TAG, "result----" + result);
        mLabelListCallBack.postUserMainExec(result);

    }

    private LabelListCallBack mLabelListCallBack = null;

    public void setmLabelListCallBack(LabelListCallBack mCallBack) {
        this.mLabelListCallBack = mCallBack;
    }

    /**
     * 标签列表请求回调接口
     */
    public interface LabelListCallBack {
        public void postUserMainExec(JSONObject result);
    }


}
