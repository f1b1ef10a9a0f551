/*
 * Posts the current user's ID and sid to WebConst.GET_MSG_ALL_COUNT on a background thread and
 * gives the JSON reply to an optional listener on the UI thread. The request holds the shared
 * GXApplication user ID and a sid made by DES-encrypting that ID with the shared app key. It also
 * holds the AppMethod common parameters. Log here is com.eltetec.utils.comm.Log, not
 * android.util.Log.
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

public class MsgTopAllCountAT extends AsyncTask<String, String, JSONObject> {

    private Context mContext = null;
    private final String TAG = "MsgTopAllCountAT";
    public MsgTopAllCountAT(Context context) {
        this.mContext = context;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        beanHttpRequest.put("userID", GXApplication.mAppUserId);
        JSONObject jsonObject = null;
        // No app key means no request: jsonObject stays null, and that null is what the listener
        // receives.
        if (StringUtil.isNull(GXApplication.mAppKey)) {
            return jsonObject;
        }
        try {
            String strSid = GXApplication.mAppUserId + "";
            // A failed encryption is only printed; the request is then posted without a sid.
            beanHttpRequest.put("sid", DESUtil.encrypt(strSid, GXApplication.mAppKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethod.addCommonParameters(beanHttpRequest, mContext);

        Log.v(TAG, "beanHttpRequest--聊天文本信息发送参数-----" + beanHttpRequest);
        jsonObject = WebPostUtils.getResponseForPost(WebConst.GET_MSG_ALL_COUNT, beanHttpRequest, mContext);
        return jsonObject;

    }


    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // With no listener set, the result is discarded.
        if (mMsgTopAllCountListener != null) {
            mMsgTopAllCountListener.postMsgTopAllCountListener(result);
        }

    }


    private MsgTopAllCountListener mMsgTopAllCountListener;

    public void setmMsgTopAllCountListener(MsgTopAllCountListener listener) {
        this.mMsgTopAllCountListener = listener;
    }

    public interface MsgTopAllCountListener {
        public void postMsgTopAllCountListener(JSONObject result);
    }
}
