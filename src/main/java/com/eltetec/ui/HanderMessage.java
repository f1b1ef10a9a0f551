/*
 * Acts as an app-wide message bus. A lazily created singleton holds a list of HanderListener
 * objects. sendMessage posts a type code and an optional payload to a Handler, which later calls
 * onSuccess on every registered listener. The int constants are the type codes that receivers
 * compare against; listeners stay registered until removeListener is called.
 */
package com.eltetec.ui;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

public class HanderMessage {
	public final static int RELOGIN = 10;
	
	public final static int AUTOLOGIN = 11;
	
	public final static int LOGOUT = 12;
	
	public final static int FINISH = 13;

	public final static int LOGIN_SUCCESS = 20;
	
	public final static int LOGIN_REFRESH = 21;
	
	public final static int DONGTAI_REFRESH = 22;
	
	public final static int DONGTAI_DEL = 23;

	public final static int DONTTAI_COMMENT_ADD = 24;
	
	public final static int DONGTAI_COMMENT_DEL = 25;
	
	public final static int DONGTAI_PINGJIA = 26;
	
	public final static int EDITTOPIC_ADD_GROUP = 28;

	public final static int EDITTOPIC_DEL_GROUP = 29;
	
	public final static int EDITTOPIC_DEL_TOPIC = 30;
	
	public final static int EDITTOPIC_REPLY_ADD = 31;
	
	public final static int EDITTOPIC_REPLY_DEL = 32;
	
	public final static int GROUP_MEMBER_ADD = 321;
	
	public final static int ACTIVE_INSTEREST = 33;
	
	public final static int ACTIVE_APPLY = 34;
	
	public final static int CANCLE_ACTIVE_APPLY = 35;
	
	public final static int DELECT_ACTIVE = 36;
	
	public final static int MSGCOUNT_REFRESH = 37;
	
	public final static int NOTIFY = 38;
	
	public final static int NOTIFY_ACTION = 39;

	public final static int DONGTAI_REFRESH_FABU = 52;
	
	public final static int SEND_PHOTO = 55;
	
	public final static int SENF_PICTURE = 53;

	public final static int UPDATE_QX_COMMENT_COUNT = 54;
	
	public final static int INVISIBLE_SHAREVIEW = 56;
	
	public final static int TWO_APPLY_COUNT_ADD = 57;
	
	public final static int TWO_APPLY_COUNT_DEL = 58;
	
	public final static int MY_FOCUS_COUNT = 59;
	
	private static HanderMessage mHandMessge;
	
	public final static int UPLOAD_GPS = 50;
	
	public final static int UPLOAD_City = 51;
	
	/**
	 * The first call creates the instance, and with it mHandler, which binds to the looper of the
	 * thread making that call; later deliveries run on that thread.
	 */
	public static HanderMessage instance(){
		if(null == mHandMessge){
			mHandMessge = new HanderMessage();
		}
		return mHandMessge;
	}
	
	/**
	 * Stays null until the first addListener, which is why handleMessage checks for null.
	 */
	List<HanderListener> mListener;
	
	public void addListener(HanderListener listener){
		if(null == mListener){
			mListener = new LinkedList<HanderListener>();
		}
		// A listener added twice is called twice per message, and each removeListener call drops
		// only one occurrence.
		mListener.add(listener);
	}
	
	public void removeListener(HanderListener listener){
		if(null != mListener)
			mListener.remove(listener);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// no listener registered yet
			if(null == mListener){
				return;
			}
			// Every listener receives every message whatever its type and must filter on the type
			// itself. The payload may be null, as in ShowImage's SEND_PHOTO.
			for(HanderListener lis :mListener){
				lis.onSuccess(msg.what, msg.obj);
			}
		}
	};
	
	/**
	 * Delivery is asynchronous: this returns before any listener runs.
	 */
	public void sendMessage(int type, Object obj){
		Message msg = new Message();
		msg.what = type;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}
}
