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
 * 反馈意见
 * 
 * 
 */
public class FeedbackTask extends AsyncTask<String, String, JSONObject> {
    private final String TAG = "FeedbackTask";
    private Context mContext = null;

    private String content;

    private FeedbackCallBack mFeedbackCallBack = null;

    public FeedbackTask(Context context,String content) {
        mContext = context;
        this.content = content;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... arg0) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        beanHttpRequest.put("userID", GXApplication.mAppUserId);
        beanHttpRequest.put("content",content);

        JSONObject jsonObject = null;

        if (StringUtil.isNull(GXApplication.mAppKey)) {
            // 之前没有登录,用户信息不存在.
            return jsonObject;
        } else {
            try {
                beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId + "", GXApplication.mAppKey));
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppMethod.addCommonParameters(beanHttpRequest, mContext);
            jsonObject = WebPostUtils.getResponseForPost(WebConst.ADD_SUGGESTION, beanHttpRequest, mContext);

            return jsonObject;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        Log.v(TAG, "result----" + result);
        mFeedbackCallBack.postUserMainExec(result);
    }

    public void setmFeedbackCallBack(FeedbackCallBack mFeedbackCallBack) {
        this.mFeedbackCallBack = mFeedbackCallBack;
    }

    public interface FeedbackCallBack {
        public abstract void postUserMainExec(JSONObject result);
    }
}
