/*
 * Saves a gallery-picked or camera-taken picture as a JPEG in a given File. Each save decodes the
 * source through decodeUriAsBitmap, which downsamples so neither side exceeds a cap (720 by
 * default). It then compresses at quality 80 by default, closes the stream and recycles the
 * bitmap. The path-based variant first rotates the bitmap by the source file's EXIF orientation.
 * getFileUnderGXTemp builds target files inside the GXApplication.mTempFile directory.
 */
package com.eltetec.selectphoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import com.eltetec.application.GXApplication;
import com.eltetec.utils.comm.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * 将图片保存到自定义地址
 * </p>
 */
public class SavaPicToSelfAddressUtils {
	private static final String TAG = "SavaPicToSelfAddressUtils";

	public static void savePicToSD(Context context, Intent intent,
			File myCaptureFile) throws IOException {
		savePicToSD(context, intent, myCaptureFile, 80);
	}

	public static void savePicToSD(Context context, Intent intent,
			File myCaptureFile, int compressValue) throws IOException {
		// With a data Uri the picture is decoded downsampled from that Uri; without one the bitmap
		// is taken directly from the intent extra "data".
		Uri uri = intent.getData();
		Bitmap btp = null;
		if (uri != null) {
			btp = decodeUriAsBitmap(context, uri);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			try {
				// compressValue is the JPEG quality given to Bitmap.compress, which accepts 0 to
				// 100.
				btp.compress(Bitmap.CompressFormat.JPEG, compressValue, bos);
				bos.flush();
			} finally {
				bos.close();
			}
		} else {
			Bundle extras = intent.getExtras();
			btp = (Bitmap) extras.get("data");
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			try {
				btp.compress(Bitmap.CompressFormat.JPEG, compressValue, bos);
				bos.flush();
			} finally {
				bos.close();
			}
		}
		// Recycling frees the pixel memory once the file is written, so btp must not be used
		// afterwards.
		if (btp != null && !btp.isRecycled()) {
			btp.recycle();
		}
	}

	public static void savePicToSDWithInputPath(Context context, Intent intent,
			File myCaptureFile, String originalFilePath) throws IOException {
		savePicToSDWithInputPath(context, intent, myCaptureFile,
				originalFilePath, 80, 720);
	}

	public static void savePicToSDWithInputPath(Context context, Intent intent,
			File myCaptureFile, String originalFilePath, int compressValue,
			int maxSize) throws IOException {
		Uri uri = null;
		Bitmap btp = null;
		String path = "";
		// The camera branch is taken only when a capture path is given and the intent has no data
		// Uri. Otherwise the picked Uri is decoded, and its resolved file path is used only for
		// the EXIF lookup.
		if (originalFilePath != null && (intent == null || intent.getData() == null)) { // 拍照
			Log.v(TAG, "拍照---------originalFilePath================="
					+ originalFilePath);
			uri = Uri.fromFile(new File(originalFilePath));
			path = originalFilePath;
		} else if (intent != null && intent.getData() != null) { // 选择图片
			uri = intent.getData();
			path = ImageUtils.getRealFilePath(context, intent.getData());
			Log.v(TAG,
					"选择图片---------------ImageUtils.getRealFilePath(context,data.getData())======="
							+ ImageUtils.getRealFilePath(context,
									intent.getData()));
		}
		if (uri == null) {
			throw new IOException("No image source");
		}
		// The rotation read from path is 0 degrees when path is null or empty.
		btp = decodeUriAsBitmap(context, uri, maxSize);
		if (btp == null) {
			throw new IOException("Unable to decode image");
		}
		// 按拍摄角度旋转图片
		btp = ImageUtils.adjustPhotoRotation(btp,
				getOrientationDegreeFromPath(path));
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			btp.compress(Bitmap.CompressFormat.JPEG, compressValue, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		if (btp != null && !btp.isRecycled()) {
			btp.recycle();
		}
	}

	/**
	 * 根据拍照图片的路径获取拍摄图片的角度
	 */
	public static int getOrientationDegreeFromPath(String path)
			throws IOException {
		int degree = 0;
		if (path != null && !path.equals("")) {
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转角度，有些系统把拍照的图片旋转了，有的没有旋转
			String orientation = exifInterface
					.getAttribute(ExifInterface.TAG_ORIENTATION);
			// A file without an orientation tag counts as 0 degrees.
			if (orientation == null) {
				return degree;
			}
			Log.v("wyy",
					"getOrientationDegreeFromPath---------Integer.parseInt(orientation)================="
							+ Integer.parseInt(orientation));

			// Only the three rotation values map to degrees; normal, flipped or any other value
			// leaves degree at 0.
			switch (Integer.parseInt(orientation)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		}
		return degree;
	}

	public static Bitmap decodeUriAsBitmap(Context context, Uri uri)
			throws IOException {
		return decodeUriAsBitmap(context, uri, 720);
	}

	public static Bitmap decodeUriAsBitmap(Context context, Uri uri,
			int maxSize) throws IOException {
		// The bounds pass with inJustDecodeBounds fills only outWidth and outHeight and consumes
		// the stream, so a second stream is opened for the real decode.
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 若为true，则只解析图片边沿，获取宽高
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Example: for 4000x3000 with maxSize 720, the width shifts 4000, 2000, 1000, 500 and the
		// height reaches 375. That gives scale 3 and inSampleSize 8, a bitmap of about 500x375. If
		// the bounds could not be read they are -1, the loop does not run and inSampleSize is 1.
		int scale = 0;
		in = context.getContentResolver().openInputStream(uri);
		// 找到使宽高都不超过maxSize的最小2的幂次缩放
		while ((options.outWidth >> scale > maxSize)
				|| (options.outHeight >> scale > maxSize)) {
			scale += 1;
		}
		options.inSampleSize = (int) Math.pow(2, scale);
		options.inJustDecodeBounds = false;
		Bitmap b;
		try {
			b = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// May be null when the stream cannot be decoded; savePicToSDWithInputPath checks for this.
		return b;

	}

	/**
	 * 获取在鸽信图片目录下的图片文件，以后可直接调用此方法获得文件
	 * 
	 * @throws IOException
	 */
	public static File getFileUnderGXTemp(String name) throws IOException {
		File tempCaptureFile;
		// A missing name is built from the current time in seconds and GXApplication.mAppUserId
		// plus ".jpg". Two such calls within the same second therefore return the same path.
		if (name == null || name.equals("")) {
			name = (System.currentTimeMillis() / 1000 + GXApplication.mAppUserId)
					+ ".jpg";
		}
		File cacheFile = new File(GXApplication.mTempFile);
		tempCaptureFile = new File(cacheFile + File.separator + name);

		if (!tempCaptureFile.getParentFile().exists()) {
			tempCaptureFile.getParentFile().mkdirs();
		}

		if (!tempCaptureFile.getParentFile().exists()) {
			tempCaptureFile.createNewFile();
		}
		return tempCaptureFile;

	}

	/**
	 * 获取在应用临时图片目录下的图片文件，以后可直接调用此方法获得文件
	 * 
	 * @throws IOException
	 */
	public static File getFileUnderElevenTemp() throws IOException {
		// Passes a null name so a generated one is used.
		return getFileUnderGXTemp(null);
	}
}
