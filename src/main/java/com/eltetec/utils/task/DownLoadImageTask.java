/*
 * Downloads one image in the background and hands the decoded Bitmap to the listener on the main
 * thread. Any failure, including bytes that do not decode as an image, arrives as null.
 */
package com.eltetec.utils.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.eltetec.utils.comm.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * @类描述：下载一张图片, 参数为图片地址, 结果(失败为 null)交给 LoadImageListener
 */
public class DownLoadImageTask extends AsyncTask<String, String, Bitmap> {

	private final String TAG = "DownLoadImageTask";

	private LoadImageListener mLoadImageListener;

	public DownLoadImageTask(LoadImageListener listener) {
		this.mLoadImageListener = listener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			// Only the first parameter is used. Connecting and reading each time out after 15
			// seconds.
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "doInBackground----" + params[0] + "----" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (mLoadImageListener != null) {
			// A null listener is allowed, and the result is then dropped.
			mLoadImageListener.postLoadImageListener(result);
		}
	}

	/**
	 * @类描述：图片下载结果
	 */
	public interface LoadImageListener {
		void postLoadImageListener(Bitmap result);
	}
}
