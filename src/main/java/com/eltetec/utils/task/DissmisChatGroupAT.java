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
 * 解散群聊
 *
 */
public class DissmisChatGroupAT extends AsyncTask<String, String, JSONObject> {
    private final String TAG = "OutChatGroupAT";

    private Context mContext;

    private int mObjID;

    private int mObjType;

    public DissmisChatGroupListener mDismissChatGroupListener; // CallBack对象



    public DissmisChatGroupAT(Context context, int objID, int objType) {
        mContext = context;
        mObjID = objID;
        mObjType = objType;

    }


    @Override
    protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        beanHttpRequest.put("userID", GXApplication.mAppUserId);
        beanHttpRequest.put("objID", mObjID);
        beanHttpRequest.put("objType", mObjType);
        JSONObject jsonObject = null;
        if (StringUtil.isNull(GXApplication.mAppKey)) {
            // 之前没有登录,用户信息不存在.
            return jsonObject;
        } else {
            try {
                beanHttpRequest.put(
                        "sid",
                        DESUtil.encrypt(GXApplication.mAppUserId+"",
                                GXApplication.mAppKey));
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppMethod.addCommonParameters(beanHttpRequest, mContext);
            Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
            jsonObject = WebPostUtils.getResponseForPost(
                    WebConst.DISSMISS_CHAT_GROUP,
                    beanHttpRequest, mContext);

            return jsonObject;
        }


    }


    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (mDismissChatGroupListener != null){
            mDismissChatGroupListener.postDismissChatGroupListener(result);
        }

    }

    public void setmDismissChatGroupListener(
            DissmisChatGroupListener mDismissChatGroupListener) {
        this.mDismissChatGroupListener = mDismissChatGroupListener;
    }



    // 解散群聊CallBack
    public interface DissmisChatGroupListener {
        public abstract void postDismissChatGroupListener(JSONObject result);
    }



}
