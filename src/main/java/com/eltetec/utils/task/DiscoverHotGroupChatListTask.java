package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class DiscoverHotGroupChatListTask extends AsyncTask<String, String, JSONObject> {
    private Context mContext;
    private GetHotGroupChatListListener mGetHotGroupChatListListener;


    public DiscoverHotGroupChatListTask(Context context) {
        mContext = context;
    }

    /**
     * 异步数据加载
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        beanHttpRequest.put("userID", GXApplication.mAppUserId);
        beanHttpRequest.put("latitude", GXApplication.mLat);
        beanHttpRequest.put("longitude", GXApplication.mLng);
        beanHttpRequest.put("pageNo", 0);
        beanHttpRequest.put("pageSize", 3);


        try {
            beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId + "", "DES_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
        }

            JSONObject jsonObject = WebPostUtils.getResponseForPost(WebConst.GET_HOT_GROUPChAT_LIST, beanHttpRequest, mContext);


        return jsonObject;
    }

    /**
     * 返回数据处理
     */
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (mGetHotGroupChatListListener != null) {
            mGetHotGroupChatListListener.postHotGroupChatListListener(result);
        }
    }


    public void setmGetHotGroupChatListListener(GetHotGroupChatListListener mGetHotGroupChatListListener) {
        this.mGetHotGroupChatListListener = mGetHotGroupChatListListener;
    }


    //热门群聊
    public interface GetHotGroupChatListListener{
        public void postHotGroupChatListListener(JSONObject result);
    }

}
