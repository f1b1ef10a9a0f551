/*
 * Uploads one image path to the server's photo album endpoint for the current user and hands the
 * JSON reply, with that same path, to an optional listener. doInBackground reads the user id and
 * app key from GXApplication, signs the request with an encrypted sid, adds the common parameters
 * and posts; onPostExecute then delivers the result on the UI thread.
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

public class AddAlbumPicTask extends AsyncTask<String, String, JSONObject>{
	
	private Context mContext = null;
	/**
	 * Sent as the imagePaths value and passed back to the listener, so the caller can tell which
	 * upload finished.
	 */
	private String mImagePath = null;
	
	public AddAlbumPicTask(Context context, String imagePath){
		mContext = context;
		mImagePath = imagePath;
	}
	
	/**
	 * 添加路径到相册服务器端
	 */
	public interface AddAlbumPicListener {
		/**
		 * 发送添加到相册服务器回调
		 */
		public void postAddPicAlbumCallBack(JSONObject aJsonObject, String path);
	}

	private AddAlbumPicListener mAddAlbumPicListener = null;
	
	@Override
	protected JSONObject doInBackground(String... paramVarArgs) {
		BeanHttpRequest mParameter = new BeanHttpRequest();
		mParameter.put("userID", GXApplication.mAppUserId); 
		mParameter.put("imagePaths", mImagePath);

		try {
			String token = GXApplication.mAppUserId + "";
			if (StringUtil.isNull(GXApplication.mAppKey)) {
				// With no app key no sid can be made, so the task ends early and the listener
				// receives null instead of a server reply.
				return null;
			} else {
				String sid = DESUtil.encrypt(token, GXApplication.mAppKey);
				mParameter.put("sid", sid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppMethod.addCommonParameters(mParameter, mContext);

		return WebPostUtils.getResponseForPost(WebConst.ADD_PHOTO, mParameter,
				mContext);
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if (mAddAlbumPicListener != null) {
			mAddAlbumPicListener.postAddPicAlbumCallBack(result, mImagePath);
		}
	}
	
	public void setmAddAlbumPicListener(AddAlbumPicListener mAddAlbumPicListener) {
		this.mAddAlbumPicListener = mAddAlbumPicListener;
	}
}
