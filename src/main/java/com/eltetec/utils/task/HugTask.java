/*
 * Requests one page of entries from WebConst.HUGLIST for the current user in the background and
 * hands the JSON reply to a callback on the UI thread. The caller chooses only the page number.
 * doInBackground adds the user id, a fixed page size, an sid encrypted with the app key and the
 * common parameters before posting. The callback from setmHugCallBack is called unconditionally,
 * so it must be set first.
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
 *
 * 朋友圈取得抱一抱 申请用的Task
 *
 *
 */

public class HugTask extends AsyncTask<String, String, JSONObject> {

    private final String TAG = "HugTask";
    /** 上下文 */
    private Context mContext = null;
    private int pageNo;
    public interface HugCallBack{
        public void postHugExec(JSONObject jobj);
    }
    private HugCallBack mHugCallBack = null;


    public HugTask(Context context, int pageNo){
        this.mContext = context;
        this.pageNo = pageNo;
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
        // Every request carries pageSize 10, whatever page is asked for.
        requestBean.put("pageSize", 10);

        // A missing app key returns null before any network call, and that null is what the
        // callback receives.
        try {
            if (StringUtil.isNull(GXApplication.mAppKey)) {
                return null;
            }
            String data = String.valueOf(GXApplication.mAppUserId);
            requestBean.put("sid", DESUtil.encrypt(data, GXApplication.mAppKey));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AppMethod.addCommonParameters( requestBean, mContext );
        jobj = WebPostUtils.getResponseForPost( WebConst.HUGLIST, requestBean, mContext );

        return jobj;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        Log.v(TAG,"result---HugTask-----------"+result);
        // Called without a null check, so a task run without setmHugCallBack fails here.
        mHugCallBack.postHugExec(result);
    }

    public void setmHugCallBack(HugCallBack mHugCallBack) {
        this.mHugCallBack = mHugCallBack;
    }
}
