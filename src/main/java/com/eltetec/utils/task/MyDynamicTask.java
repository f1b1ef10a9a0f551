/*
 * Requests a page of data for a chosen user from WebConst.MY_DYNAMIC off the UI thread and passes
 * the JSON to an optional MyDynamicListCallBack. The page number and target user ID are fixed at
 * construction, and the page size is always 10. The current user's ID is read from GXApplication.
 * The app key is never checked; the request is signed with a constant DES key instead.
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

public class MyDynamicTask extends AsyncTask<String, String, JSONObject> {

    private final String TAG = "ElteTecStateTask";
    private Context mContext = null;
    private int mPageNo = 0;
    private int perUserID = 0;

    public MyDynamicTask(Context context, int pageNo, int perUserID) {
        this.mContext = context;
        this.mPageNo = pageNo;
        this.perUserID = perUserID;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.v(TAG, "关心动态请求-----onPreExecute--");
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        // All puts and the encryption share one try block, so an exception at any step leaves the
        // later fields, including sid, unset.
        try {
            beanHttpRequest.put("userID", GXApplication.mAppUserId);
            beanHttpRequest.put("perUserID", perUserID);
            beanHttpRequest.put("pageNo", mPageNo);
            beanHttpRequest.put("pageSize", 10);
            // The sid plaintext is the target user's ID, not the current user's: perUserID 7 gives
            // "7".
            String strSid = perUserID + "";
            beanHttpRequest.put("sid", DESUtil.encrypt(strSid, "DES_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethod.addCommonParameters(beanHttpRequest, mContext);
        Log.v(TAG, "beanHttpRequest=====" + beanHttpRequest);
        JSONObject json = WebPostUtils.getResponseForPost(WebConst.MY_DYNAMIC, beanHttpRequest, mContext);
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        Log.v(TAG, "result---关心动态----" + result);
        // The callback is optional; when none is set, the result is not delivered anywhere.
        if (mMyDynamicListCallBack != null) {
            mMyDynamicListCallBack.postMyDynamicList(result);
        }
    }

    private MyDynamicListCallBack mMyDynamicListCallBack = null;

    public void setMyDynamicList(MyDynamicListCallBack callBack) {
        this.mMyDynamicListCallBack = callBack;
    }

    public interface MyDynamicListCallBack {
        public void postMyDynamicList(JSONObject result);
    }

}
