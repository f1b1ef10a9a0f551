/*
 * Fetches one page of members for an object given by id and type from
 * WebConst.GET_CHAT_GROUP_MEMBER on a worker thread. The result goes to an optional listener. The
 * constructor stores the id, type and paging. doInBackground adds the current user id and location
 * from GXApplication, then an encrypted sid, then the common parameters, and posts. onPostExecute
 * delivers the result on the UI thread only if a listener was set through
 * setmGetChatGroupContentListener; otherwise the reply is dropped.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.Log;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/**
 * 取得群聊成员
 */
public class GroupChatMemberAT extends AsyncTask<String, String, JSONObject> {
    /** 上下文 */
    private Context mContext;
    private GetChatMemberListener mGetChatMemberListener = null;
    private int mPageNo;
    private int mPageSize;
    private int mObjID;
    private int mObjType;

    public GroupChatMemberAT(Context mContext, int objId, int objType, int pageNo, int pageSize) {
        this.mContext = mContext;
        this.mObjID = objId;
        this.mObjType = objType;
        this.mPageNo = pageNo;
        this.mPageSize = pageSize;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject mJsonObject = null;

        BeanHttpRequest requestBean = new BeanHttpRequest();
        requestBean.put("userID", GXApplication.mAppUserId);
        requestBean.put("objID", mObjID);
        requestBean.put("objType", mObjType);
        requestBean.put("pageNo", mPageNo);
        requestBean.put("pageSize", mPageSize);
        requestBean.put("longitude", GXApplication.mLng);
        requestBean.put("latitude", GXApplication.mLat);

        // When StringUtil.isNull reports no app key, the task returns null before any network
        // call, and the listener receives null. If encryption throws instead, the error is printed
        // and the request is sent without sid.
        try {
            if (StringUtil.isNull(GXApplication.mAppKey)) {
                return null;
            }
            // sid is the current user id as text, encrypted with the app key.
            requestBean.put("sid",
                    DESUtil.encrypt(GXApplication.mAppUserId + "", GXApplication.mAppKey));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        AppMethod.addCommonParameters(requestBean, mContext);
        
        // Logs the whole assembled bean under the tag qq before posting.
        Log.v("qq","beanHttpRequest----"+requestBean);
        mJsonObject = WebPostUtils.getResponseForPost(WebConst.GET_CHAT_GROUP_MEMBER, requestBean, mContext);
        return mJsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (mGetChatMemberListener != null) {
            mGetChatMemberListener.postGetChatMemberListener(result);
        }
    }

    public void setmGetChatGroupContentListener(
            GetChatMemberListener listener) {
        this.mGetChatMemberListener = listener;
    }

    public interface GetChatMemberListener {
        public void postGetChatMemberListener(JSONObject jobj);
    }
}
