package com.eltetec.utils.comm;

import android.os.Environment;

import java.io.File;

/**
 * 类描述: 公共常量
 */
public class Const {

	/** 相册选图的张数上限, 打开选图界面前由调用者设置 */
	public static int SELECT_PIC_TOTAL = 6;

	/** 下载的语音文件存放目录 */
	public static final String VOICE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "eltetec" + File.separator + "voice";
}
