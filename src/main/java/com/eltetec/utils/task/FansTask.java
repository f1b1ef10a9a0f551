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

public class FansTask extends AsyncTask<String, String, JSONObject> {
    private final String TAG = "FansTask";
    private Context mContext = null;

    private String name;
    private int pageNo;

    private FansCallBack mFansCallBack = null;

    public FansTask(Context context, String name, int pageNo){
        mContext = context;
        this.name = name;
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
        beanHttpRequest.put("name",name);
        beanHttpRequest.put("pageNo",pageNo);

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
            jsonObject = WebPostUtils.getResponseForPost(WebConst.FANSLIST, beanHttpRequest, mContext);
            return jsonObject;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        Log.v(TAG, "result----" + result);
        mFansCallBack.postUserMainExec(result);
    }

    public void setmFansCallBack(FansCallBack mFansCallBack) {
        this.mFansCallBack = mFansCallBack;
    }

    public interface FansCallBack{
        public abstract void postUserMainExec(JSONObject result);
    }
}
