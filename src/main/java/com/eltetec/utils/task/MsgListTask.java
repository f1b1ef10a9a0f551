/*
 * Requests one page of the current user's message list from WebConst.GET_MSG_LIST in the
 * background and passes the JSON to an optional MsgListQuery on the UI thread. Paging comes from
 * the execute arguments rather than the constructor. The sid is the user ID encrypted with the
 * shared app key. No AppMethod common parameters are added to this request.
 */
package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.comm.StringUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class MsgListTask extends AsyncTask<String, String, JSONObject> {

    private Context mContext = null;

    public MsgListTask(Context context) {
        this.mContext = context;
    }


    @Override
    protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        beanHttpRequest.put("userID", GXApplication.mAppUserId);
        // execute needs at least two strings, page size first and page number second, e.g.
        // execute("20", "1"). Passing fewer throws ArrayIndexOutOfBoundsException here.
        beanHttpRequest.put("pageSize", params[0]);
        beanHttpRequest.put("pageNo", params[1]);
        JSONObject json = null;
        // The paging fields are already set, but without an app key nothing is posted and the
        // listener gets null.
        if (StringUtil.isNull(GXApplication.mAppKey)) {
            return json;
        }
        try {
            String strSid = GXApplication.mAppUserId + "";
            beanHttpRequest.put("sid", DESUtil.encrypt(strSid, GXApplication.mAppKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        json = WebPostUtils.getResponseForPost(WebConst.GET_MSG_LIST, beanHttpRequest, mContext);
        return json;
    }


    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (mMsgListQuery != null) {
            mMsgListQuery.postmMsgListQuery(result);
        }

    }

    private MsgListQuery mMsgListQuery;

    public void setmMsgListQuery(MsgListQuery mMsgListQuery) {
        this.mMsgListQuery = mMsgListQuery;
    }

    public interface MsgListQuery {
        public void postmMsgListQuery(JSONObject result);
    }
}
