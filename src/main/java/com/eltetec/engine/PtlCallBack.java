/*
 * Base callback whose Post methods can be called from any thread. Each one wraps a result in a
 * ContextInfo and sends it to a Handler created with the object, which calls onSuccess or onError
 * on that Handler's looper thread; subclasses override those two. Identity is an id drawn from a
 * shared counter and used by equals and hashCode. After clear, posts are dropped.
 */
package com.eltetec.engine;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class PtlCallBack {
	static int callbackId = 0;
	/**
	 * Ids run from 0 to 999999 and then wrap. When the counter reaches 1000000 it is reset, so 0
	 * is returned next.
	 */
	private static synchronized int getNextCallbackId() {
		if (callbackId >= 1000000) {
			callbackId = 0;
		}
		return callbackId++;
	}
	private static final int TRANSACTION_ERROR = 0x01;
	private static final int TRANSACTION_SUCCESS = 0x02;
	private int mId = getNextCallbackId();
	private Handler mHandler = new ResponseHandler();
	private class ResponseHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			ContextInfo info = (ContextInfo)msg.obj;
			switch (msg.what) {
			case TRANSACTION_ERROR:
				// The transaction id travels in arg2. Every Post method sets arg1 to 0.
				onError(msg.arg2, info.msgInfo, info.userContext,info.item);
				break;
			case TRANSACTION_SUCCESS:
				onSuccess(msg.arg2, info.msgInfo, info.userContext,info.item);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	// 可以在UI线程中重载和显示
	public void onSuccess(int transID, Object message, Object userContext,
			Object item) {
		
	}

	public void onError(int transID, Object error, Object userContext,
			Object item) {
		
	}
	
	/**
	 * The three-argument form leaves item null.
	 */
	public void PostSuccess(int transID, Object message, Object userContext) {
		ContextInfo info = new ContextInfo();
		info.msgInfo = message;
		info.userContext = userContext;
		if (mHandler != null) {
			mHandler.obtainMessage(TRANSACTION_SUCCESS, 0, transID, info)
					.sendToTarget();
		}

	}

	// 处理成功返回结果
	public void PostSuccess(int transID, Object message, Object userContext,
			Object item) {
		ContextInfo info = new ContextInfo();
		info.msgInfo = message;
		info.userContext = userContext;
		info.item = item;
		if (mHandler != null) {
			mHandler.obtainMessage(TRANSACTION_SUCCESS, 0, transID, info)
					.sendToTarget();
		}

	}

	public void PostError(int transID, Object error, Object userContext) {
		PostError(transID, error, userContext,null);
	}

	public void PostError(int transID, Object error, Object userContext,
			Object item) {
		ContextInfo info = new ContextInfo();
		JSONObject json = null;
		// A null error becomes the text "null", which does not parse as a JSON object, so the
		// default error is used.
		String string = String.valueOf(error);
		try {
			Log.v("wee","----errorString---166---" + string);
			json = new JSONObject(string);
			// Only when the text parses as a JSON object is the original error object passed on.
			info.msgInfo = error;
		} catch (JSONException e) {
			// 无法解析时使用默认错误信息
			try {
				// The default error holds a fixed message text and a resultCode of 400, from
				// HttpStatus.SC_BAD_REQUEST.
				json = new JSONObject();
				json.put("message", "未知错误0");
				json.put("resultCode",HttpStatus.SC_BAD_REQUEST);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			info.msgInfo = json;
			e.printStackTrace();
		}
		info.userContext = userContext;
		if (item != null) {
			info.item = item;
		}
		if (mHandler != null) {
			mHandler.obtainMessage(TRANSACTION_ERROR, 0, transID, info)
					.sendToTarget();
		}
	}

	@Override
	public int hashCode() {
		return mId;
	}

	@Override
	public boolean equals(Object obj) {
		PtlCallBack listener = (PtlCallBack) obj;
		return mId == listener.mId;
	}

	public class ContextInfo {
		public int arg2;
		public Object msgInfo;
		public Object userContext;
		public Object item;
		public int arg1;
	}

	/**
	 * 清空资源
	 */
	public void clear() {
		// Every pending message of this Handler is removed. With mHandler null, later Post calls
		// send nothing and no onSuccess or onError runs.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
}
