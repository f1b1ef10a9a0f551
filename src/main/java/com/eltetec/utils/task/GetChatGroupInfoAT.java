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
 *获取群聊详细信息
 *
 */
public class GetChatGroupInfoAT extends AsyncTask<String, String, JSONObject> {
    private final String TAG = "GetChatGroupInfoAT";
    private Context mContext;

    private int mObjID;

    private int mObjType;

    public GetChatGroupInfoListener mGetChatGroupInfoListener = null;

    public GetChatGroupInfoAT(Context context, int objID, int objType) {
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
                beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId + "", GXApplication.mAppKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppMethod.addCommonParameters(beanHttpRequest, mContext);
            Log.v(TAG, "beanHttpRequest======" + beanHttpRequest);
            jsonObject = WebPostUtils.getResponseForPost(WebConst.GET_CHAT_GROUP_INFO, beanHttpRequest, mContext);

            return jsonObject;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (mGetChatGroupInfoListener != null) {
            mGetChatGroupInfoListener.postGetChatGroupInfoListener(result);
        }

    }

    public void setmGetChatGroupInfoListener(GetChatGroupInfoListener mGetChatGroupInfoListener) {
        this.mGetChatGroupInfoListener = mGetChatGroupInfoListener;
    }

    /**
     * * 获取群聊信息CallBack
     */
    public interface GetChatGroupInfoListener {
        public abstract void postGetChatGroupInfoListener(JSONObject result);
    }
}
