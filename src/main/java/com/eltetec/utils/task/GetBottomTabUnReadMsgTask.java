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

public class GetBottomTabUnReadMsgTask extends AsyncTask<String,String,JSONObject> {
	private Context mContext = null;

	private GetBottomTabUnReadMsg mGetBottomTabUnReadMsg;

	public GetBottomTabUnReadMsgTask(Context context) {
		mContext = context;
	}	
	
	@Override
	protected JSONObject doInBackground(String... arg0) {
		// 傳給服務器的数据
		BeanHttpRequest beanHttpRequest = new BeanHttpRequest();
		beanHttpRequest.put("userID", GXApplication.mAppUserId);

		JSONObject jsonObject = null;
		if (StringUtil.isNull(GXApplication.mAppKey)) {
			// 之前没有登录,用户信息不存在.
			return jsonObject;
		} else {
			try {
				beanHttpRequest.put("sid", DESUtil.encrypt(GXApplication.mAppUserId + "",GXApplication.mAppKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppMethod.addCommonParameters(beanHttpRequest, mContext);
			jsonObject = WebPostUtils.getResponseForPost(WebConst.NO_READ_MSG_COUNT, beanHttpRequest, mContext);
			return jsonObject;
		}
	}

	@Override
	/**
	 * 返回结果的处理
	 */
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
        if(mGetBottomTabUnReadMsg != null){
            mGetBottomTabUnReadMsg.postmGetBottomTabUnReadMsgListener(result);
        }
	}
	
    public void setmIdentityCheck(GetBottomTabUnReadMsg mGetBottomTabUnReadMsg){
        this.mGetBottomTabUnReadMsg = mGetBottomTabUnReadMsg;
    }
    
    public interface GetBottomTabUnReadMsg{
    	public abstract void postmGetBottomTabUnReadMsgListener(JSONObject result);
    }
}
