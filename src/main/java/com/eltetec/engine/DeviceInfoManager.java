/*
 * Keeps one shared instance that stays null until init runs, and reports the device model and the
 * OS release string from Build. Calling init a second time logs a warning and then replaces the
 * instance.
 */
package com.eltetec.engine;

import android.content.Context;
import android.os.Build;

import com.lbt.netEngine.pal.PalLog;

/**
 * 设备信息管理器
 */
public class DeviceInfoManager {
	private static DeviceInfoManager sInstance = null;
	private static final String TAG = "DeviceInfoManager";
	public static void init(Context context){
		if (sInstance != null ){
			PalLog.w(TAG, "Already initialized.");
		}
		sInstance = new DeviceInfoManager(context);
	}
	private DeviceInfoManager(Context context) {	
	}
	
	/**
	 * 返回机型
	 */
	public String getDeviceName(){
		return Build.MODEL;
	}
	/**
	 * 返回系统版本
	 */
	public String getDeviceVersion(){
		return Build.VERSION.RELEASE;
	}
	 
	/**
	 * 获取实例
	 */
	public static DeviceInfoManager getInstance(){
		return sInstance;
	}
}
