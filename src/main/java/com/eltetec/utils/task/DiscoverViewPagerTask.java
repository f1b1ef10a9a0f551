package com.eltetec.utils.task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.DESUtil;
import com.eltetec.utils.http.WebConst;
import com.eltetec.utils.http.WebPostUtils;

import org.json.JSONObject;

public class DiscoverViewPagerTask extends AsyncTask<String, String, JSONObject> {
    private Context mContext;
    private ViewPagerDataListener mViewPagerDataListener;


    public DiscoverViewPagerTask(Context context) {
        mContext = context;
    }

    /**
     * 异步数据加载
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();

        try {
            beanHttpRequest.put("sid", DESUtil.encrypt("" + "", "DES_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = WebPostUtils.getResponseForPost(WebConst.GET_VIEWPAGER_DATA, beanHttpRequest, mContext);


        return jsonObject;
    }

    /**
     * 返回数据处理
     */
    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);

        if (mViewPagerDataListener != null) {
            mViewPagerDataListener.postViewPagerListener(result);
        }
    }


    public void setmViewPagerDataListener(ViewPagerDataListener mViewPagerDataListener) {
        this.mViewPagerDataListener = mViewPagerDataListener;
    }



    //viewPager数据源监听
    public interface ViewPagerDataListener {
        public void postViewPagerListener(JSONObject result);
    }

}
