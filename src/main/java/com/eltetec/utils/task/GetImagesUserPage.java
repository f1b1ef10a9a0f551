/*
 * Loads a user's photo album by posting that user's id from a background thread, then passes the
 * JSON reply to a UI-thread callback. Unlike the sibling tasks, it takes the user id from the
 * execute arguments rather than GXApplication and has no empty-key check, so it always attempts
 * the request.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.AppMethod;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

//用户个人相册

public class GetImagesUserPage extends AsyncTask<String, String, JSONObject> {

    private Context mContext = null;
    private UserAlbumCallBack mUserAlbumCallBack;

    public GetImagesUserPage(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected JSONObject doInBackground(String... params) {

        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        // params[0] is required, and execute() with no arguments throws here; execute("42")
        // requests the album of user 42.
        beanHttpRequest.put("userID", params[0]);

        try {
            // The sid is built with a fixed literal key instead of GXApplication.mAppKey, so this
            // request never waits on the app key being loaded.
            beanHttpRequest.put("sid",
                    DESUtil.encrypt(params[0] + "", "DES_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethod.addCommonParameters(beanHttpRequest, mContext);

        JSONObject jsonObject = WebPostUtils.getResponseForPost(
                WebConst.IMAGE_USER_MAIN, beanHttpRequest, mContext);

        return jsonObject;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // With no callback registered, the reply is silently dropped.
        if (mUserAlbumCallBack != null) {
            mUserAlbumCallBack.postUserAlbumListener(result);
        }
    }

    public interface UserAlbumCallBack {
        public void postUserAlbumListener(JSONObject jsonObject);
    }

    public void setmUserAlbumCallBack(UserAlbumCallBack mUserAlbumCallBack) {
        this.mUserAlbumCallBack = mUserAlbumCallBack;
    }

}
