/*
 * Saves picked images as JPEG files in a fixed folder on external storage and deletes them one at
 * a time or all together. Both folder paths end with a separator, so callers append bare file
 * names. Loading the class creates the photo folder, and saveBitmap creates it again if it is
 * gone.
 */
package com.eltetec.selectphoto;

import android.graphics.Bitmap;
import android.os.Environment;

import com.eltetec.utils.comm.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择图片时用到的本地文件工具：压缩后的图片和语音都放在存储卡上的固定目录里。
 * 两个目录都以"/"结尾，调用方直接拼接文件名。
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/** 图片临时目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/eltetec/photo/";

	/** 群聊语音目录 */
	public static String SD_VOICE_PATH = Environment.getExternalStorageDirectory() + "/eltetec/voice/";

	static {
		// 有的调用方不建目录就直接在SDPATH下建文件，所以这里先建好
		new File(SDPATH).mkdirs();
	}

	/**
	 * 把图片以JPEG保存为 SDPATH + picName + ".JPEG"
	 */
	public static void saveBitmap(Bitmap bm, String picName) {
		Log.v(TAG, "保存图片----" + picName);
		FileOutputStream out = null;
		try {
			File dir = new File(SDPATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An existing file with the same name is deleted first, so saving twice under one name
			// replaces the image.
			File f = new File(SDPATH, picName + ".JPEG");
			if (f.exists()) {
				f.delete();
			}
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除SDPATH下的一个文件，fileName带扩展名
	 */
	public static void delFile(String fileName) {
		File file = new File(SDPATH + fileName);
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 清空SDPATH目录下的文件，目录本身保留
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (!dir.exists() || !dir.isDirectory()) {
			return;
		}
		// Only plain files at the top level are deleted and subfolders stay; a null listing from
		// an I/O error just returns.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
