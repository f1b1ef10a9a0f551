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

public class DiscoverGetNearByPeopleTask extends AsyncTask<String, String, JSONObject> {
    private Context mContext;
    public GetNearByPeopleList mGetNearByPeopleList;


    public DiscoverGetNearByPeopleTask(Context context) {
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
        beanHttpRequest.put("pageSize", 10);
        JSONObject jsonObject = null;
        if (StringUtil.isNull(GXApplication.mAppKey)) {
            return jsonObject;
        } else {
            try {
                beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId + "", "DES_KEY_PLACEHOLDER"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonObject = WebPostUtils.getResponseForPost(WebConst.GET_NEAR_USER_LIST, beanHttpRequest, mContext);

            return jsonObject;
        }
    }

    /**
     * 返回数据处理
     */
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (mGetNearByPeopleList != null) {
            mGetNearByPeopleList.postNearByPeopleListListener(result);
        }
    }


    public void setmGetNearByPeopleList(GetNearByPeopleList mGetNearByPeopleList) {
        this.mGetNearByPeopleList = mGetNearByPeopleList;
    }



    //附近的人
    public interface GetNearByPeopleList {
        public void postNearByPeopleListListener(JSONObject result);
    }

}
