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

public class GetCarFigShareContentTask extends AsyncTask<String, String, JSONObject> {
    private Context mContext;

    /**
     * 分享内容结果回调
     */
    private GetCarFigShareContentListener mGetCarFigShareContentListener;


    public GetCarFigShareContentTask(Context context) {
        mContext = context;
    }


    @Override
    protected JSONObject doInBackground(String... params) {
        BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
        beanHttpRequest.put("objID",params[0]);
        beanHttpRequest.put("objType",params[1]);
        JSONObject jsonObject = null;
        if (StringUtil.isNull(GXApplication.mAppKey)) {
            return jsonObject;
        } else {
            try {
                beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId + "", GXApplication.mAppKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppMethod.addCommonParameters(beanHttpRequest, mContext);
            Log.v("qq", "beanHttpRequest----" + beanHttpRequest);
            jsonObject = WebPostUtils.getResponseForPost(WebConst.CAR_FIG_SHAR_CONTENT, beanHttpRequest, mContext);
            return jsonObject;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (mGetCarFigShareContentListener != null) {
            mGetCarFigShareContentListener.postGetCarFigShareContentListener(result);
        }
    }

    public void setmGetCarFigShareContentListener(GetCarFigShareContentListener mGetCarFigShareContentListener) {
        this.mGetCarFigShareContentListener = mGetCarFigShareContentListener;
    }

    public interface GetCarFigShareContentListener {
        public abstract void postGetCarFigShareContentListener(JSONObject result);
    }
}
