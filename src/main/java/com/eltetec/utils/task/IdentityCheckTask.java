/*
 * Sends the three image values given to execute(), together with the current user id, to
 * WebConst.IDENTITY_CHECK on a worker thread. doInBackground also adds an sid encrypted with the
 * app key and the common parameters before posting. onPostExecute passes the parsed reply to the
 * IdentityCheck listener set via setmIdentityCheck on the UI thread. If no listener is set,
 * nothing is delivered.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

/**
 * 身份认证接口
 *
 *
 */

public class IdentityCheckTask extends AsyncTask<String, String, JSONObject> {
    /** 上下文 */
    private Context             mContext = null;

    private IdentityCheck mIdentityCheck;

    public IdentityCheckTask( Context context ) {
        this.mContext = context;
    }

    /**
     * execute() must receive at least three strings, in the order body image, positive card image,
     * other card image; fewer throws ArrayIndexOutOfBoundsException on the worker thread.
     */
    @Override
    protected JSONObject doInBackground( String... params ) {
        JSONObject mJsonObject = null;

        BeanHttpRequest requestBean = new BeanHttpRequest();
        requestBean.put("userID",GXApplication.mAppUserId);
        requestBean.put("bodyImg", params[0]);
        requestBean.put("positiveCardImg", params[1]);
        requestBean.put("otherCardImg", params[2]);

        try {
            // The images are put into the bean before this check, but a missing app key still
            // returns null without posting.
            if ( StringUtil.isNull( GXApplication.mAppKey ) ) {
                return null;
            }

            String data = String.valueOf(GXApplication.mAppUserId);
            // sid is the user id as text, encrypted with the app key. If this throws, the
            // exception is printed and the request is sent without sid.
            requestBean.put( "sid", DESUtil.encrypt(data, GXApplication.mAppKey ) );

        } catch ( Exception ex ) {
            ex.printStackTrace();
        }

        AppMethod.addCommonParameters( requestBean, mContext );

        mJsonObject = WebPostUtils.getResponseForPost( WebConst.IDENTITY_CHECK, requestBean,
                mContext );

        return mJsonObject;
    }

    @Override
    protected void onPostExecute( JSONObject result ) {
        super.onPostExecute( result );

        // The listener is optional; a null listener silently discards the reply.
        if ( mIdentityCheck != null ) {
            mIdentityCheck.postIdentityCheckListener(result);
        }
    }
    public interface IdentityCheck {

        public void postIdentityCheckListener(JSONObject jobj);
    }
    public void setmIdentityCheck(IdentityCheck identityCheck){

        this.mIdentityCheck = identityCheck;
    }
}
