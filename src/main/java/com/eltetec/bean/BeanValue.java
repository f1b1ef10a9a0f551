package com.eltetec.bean;

import android.os.Environment;

import java.io.File;

/**
 * Fixed values of the older screens: the Baidu push key, the input length limits of the editors
 * and the app's working directories on external storage.
 */
public class BeanValue {

	/**
	 * API key handed to the Baidu push service (PushManager.startWork).
	 */
	public static String baidu_push_key = "YOUR_BAIDU_PUSH_KEY";

	//输入长度限制（字数）
	public static int topic_comment_max_num = 500;//评论、回复
	public static int user_name_max_num = 30;//昵称、真实姓名、联系电话（认证）
	public static int club_topic_title_max_num = 30;//联系电话
	public static int school_name_max_num = 30;//毕业院校、常出没地
	public static int user_name_max_two_bai = 200;//工作单位
	public static int user_summary_max_num = 100;//获得奖项、个人证书、简介
	public static int liveroom_msg_max_num = 500;//个人说明、意见反馈
	public static int user_name_max_shiba = 18;//身份证号码

	private static final String ROOT_DIR = "eltetec";

	/**
	 * Root of the app's files on external storage, e.g. /sdcard/eltetec.
	 */
	private static String getRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ROOT_DIR;
	}

	/**
	 * 临时文件目录（拍照、裁剪用的 temp.jpg）, created when missing.
	 */
	public static String getTempPath() {
		return makeDir(getRootPath() + File.separator + "temp");
	}

	/**
	 * 数据缓存目录, created when missing.
	 */
	public static String getCachePath() {
		return makeDir(getRootPath() + File.separator + "cache");
	}

	/**
	 * 图片缓存目录（AsyncImageBufferLoader 的磁盘缓存）, created when missing.
	 */
	public static String getPicCachePath() {
		return makeDir(getRootPath() + File.separator + "piccache");
	}

	private static String makeDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
}
