/*
 * Posts a page request for an object given by id and type to WebConst.HUGSAY in the background and
 * forwards the JSON reply to a callback on the UI thread. Unlike the member tasks, it sends no
 * page size or location, only the user id, page number, object id and type, sid and the common
 * parameters. onPostExecute calls the callback directly, so setmHugSayTaskCallBack is required
 * before the task finishes.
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
 * 朋友圈取得抱一抱 申请用的Task
 *
 *
 */

public class HugSayTask extends AsyncTask<String, String, JSONObject> {

    private final String TAG = "HugSayTask";
    /** 上下文 */
    private Context mContext = null;
    private int pageNo;
    private int objID;
    private int objType;
    public interface HugSayTaskCallBack{
        public void postHugSayTaskExec(JSONObject jobj);
    }
    private HugSayTaskCallBack mHugSayTaskCallBack = null;


    public HugSayTask(Context context, int pageNo, int objID, int objType){
        this.mContext = context;
        this.pageNo = pageNo;
        this.objID = objID;
        this.objType = objType;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject jobj = null ;
        BeanHttpRequest requestBean = new BeanHttpRequest();
        requestBean.put("userID", GXApplication.mAppUserId);
        requestBean.put("pageNo", pageNo);
        requestBean.put("objID", objID);
        requestBean.put("objType", objType);

        // With an empty app key the task returns null and the callback receives null. Otherwise
        // sid is the user id as text, for example 15 becomes "15", encrypted with mAppKey.
        try {
            if (StringUtil.isNull(GXApplication.mAppKey)) {
                return null;
            }
            String data = String.valueOf(GXApplication.mAppUserId);
            requestBean.put("sid", DESUtil.encrypt(data, GXApplication.mAppKey));
        } catch (Exception ex) {
            // If encryption fails, the error is printed and the request is still sent, just
            // without sid.
            ex.printStackTrace();
        }

        AppMethod.addCommonParameters( requestBean, mContext );
        jobj = WebPostUtils.getResponseForPost( WebConst.HUGSAY, requestBean, mContext );

        return jobj;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        Log.v(TAG,"result----"+result);
        // Invoked with no null check; an unset callback makes this call throw on the UI thread.
        mHugSayTaskCallBack.postHugSayTaskExec(result);
    }

    public void setmHugSayTaskCallBack(HugSayTaskCallBack mHugSayTaskCallBack) {
        this.mHugSayTaskCallBack = mHugSayTaskCallBack;
    }
}
