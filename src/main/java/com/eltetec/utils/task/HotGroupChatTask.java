/*
 * Requests one page of group chats for a group name from WebConst.HOTGROUPCHAT in the background
 * and returns the JSON reply to a callback on the UI thread. The name and page number come from
 * the constructor. The user id and location are read from GXApplication when doInBackground runs,
 * followed by sid and the common parameters. The callback set through setmHotGroupChatCallBack is
 * invoked without a null check, so it must be set before execute() completes.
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
 * 热点群聊
 *
 *
 */

public class HotGroupChatTask extends AsyncTask<String, String, JSONObject> {

    private final String TAG = "HotGroupChatTask";
    /** 上下文 */
    private Context mContext = null;
    private String groupName;
    private int pageNo;

    public interface HotGroupChatCallBack{
        public void postHotGroupChatExec(JSONObject jobj);
    }
    private HotGroupChatCallBack mHotGroupChatCallBack = null;


    public HotGroupChatTask(Context context,String groupName,int pageNo){
        this.mContext = context;
        this.groupName = groupName;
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
        requestBean.put("groupName", groupName);
        // No page size is sent; only the page number selects the page.
        requestBean.put("pageNo", pageNo);
        requestBean.put("latitude", GXApplication.mLat);
        requestBean.put("longitude", GXApplication.mLng);
        // GXApplication.mAppKey is only tested here, and a missing key ends the task with null.
        // sid is encrypted with the fixed literal below, not with mAppKey.
        try {
            if (StringUtil.isNull(GXApplication.mAppKey)) {
                return null;
            }
            requestBean.put("sid", DESUtil.encrypt(String.valueOf(GXApplication.mAppUserId),
                    "DES_KEY_PLACEHOLDER"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

            AppMethod.addCommonParameters(requestBean, mContext);
            jobj = WebPostUtils.getResponseForPost(WebConst.HOTGROUPCHAT, requestBean, mContext);

        return jobj;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Logs the raw reply, which is null when the key check returned early.
        Log.v(TAG,"result----"+result);
        mHotGroupChatCallBack.postHotGroupChatExec(result);
    }

    public void setmHotGroupChatCallBack(HotGroupChatCallBack mHotGroupChatCallBack) {
        this.mHotGroupChatCallBack = mHotGroupChatCallBack;
    }
}
