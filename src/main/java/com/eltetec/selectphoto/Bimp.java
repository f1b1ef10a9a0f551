/*
 * Holds the app-wide photo selection in static fields and decodes image files into downsampled,
 * rotation-corrected bitmaps. Both revitionImageSize overloads read each file twice: a bounds-only
 * pass to learn the size, then a real decode with a power-of-two inSampleSize. getBitmap instead
 * looks the path up in MediaStore and returns the mini thumbnail. Each decoded result is passed
 * through ImageUtils.adjustPhotoRotation with the orientation read from the path.
 */
package com.eltetec.selectphoto;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.eltetec.utils.comm.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bimp {
	/**
	 * Count shared with PhotoActivity, which decrements it on each delete and resets it to 0 when
	 * the last photo is removed.
	 */
	public static int max = 0;
	
	public static boolean act_bool = true;
	/**
	 * bmp and drr are parallel by index; PhotoActivity removes the same index from both and
	 * replaces both references together.
	 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();//保存所有选中的图片
	public static List<String> drr = new ArrayList<String>();//保存所有选中的图片的路径

	/**
	 * Halving stops as soon as either side, shifted right, is at most target. For example,
	 * 3000x2000 with target 640: shift 1 gives 1500x1000, shift 2 gives 750x500, height 500 ≤ 640
	 * stops the loop, and inSampleSize is 4.
	 */
	public static Bitmap revitionImageSize(String path, int target) throws IOException, FileNotFoundException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Log.v("DBA", "in---"+in);
        BitmapFactory.decodeStream(in, null, options);
        Log.v("DBA", "Width--" + options.outWidth);
        Log.v("DBA", "Height--" + options.outHeight);
        int sizeIncr = 0;
        // The bounds pass has consumed the stream, so it is closed and the file reopened for the
        // full decode.
        in.close();
        in=null;
        Bitmap bitmap = null;
        Log.v("DBA", "PATH============"+path);

        in = new BufferedInputStream(new FileInputStream(new File(path)));

        while ((options.outWidth >> sizeIncr) > target && (options.outHeight >> sizeIncr) > target) {
            sizeIncr++;
        }
        options.inSampleSize = (int) Math.pow(2, sizeIncr);
        options.inJustDecodeBounds = false;

        // Only this overload sets the purgeable flags.
        options.inPurgeable = true;
		options.inInputShareable = true;
      
        /**
		 * 内存溢出，及布满屏解决方案
		 */
        
        Log.v("DBA", "options.inSampleSize------"+options.inSampleSize);
        Log.v("DBA", "is.size------"+in.available());
        bitmap = BitmapFactory.decodeStream(in, null, options);
        
        Log.v("DBA", "bitmap-00000-----"+bitmap);
        if (in != null) {
            in.close();
            in = null;
        }
        // Rotation is applied after decoding, using degrees read from the file path.
        return ImageUtils.adjustPhotoRotation(bitmap, SavaPicToSelfAddressUtils.getOrientationDegreeFromPath(path));
    }

	/**
	 * Halving continues while either side exceeds 1000, so both sides end at 1000 or less. For
	 * example, 3000x2000: shift 1 gives 1500x1000 with the width still over, shift 2 gives
	 * 750x500, so inSampleSize is 4. A 1000x1000 image keeps inSampleSize 1.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
        Log.v("DBA", "in---"+in);
		BitmapFactory.decodeStream(in, null, options);
        Log.v("DBA", "Width--" + options.outWidth);
        Log.v("DBA", "Height--" + options.outHeight);
		int sizeIncr = 0;
		in.close();
		in = null;
		Bitmap bitmap = null;
        Log.v("DBA", "PATH============"+path);

		in = new BufferedInputStream(new FileInputStream(new File(path)));

		while ((options.outWidth >> sizeIncr) > 1000
				|| (options.outHeight >> sizeIncr) > 1000) {
			sizeIncr++;
		}
		options.inSampleSize = (int) Math.pow(2, sizeIncr);
		options.inJustDecodeBounds = false;

        Log.v("DBA", "is.size------"+in.available());
		bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		
        Log.v("DBA", "bitmap-00000-----"+bitmap);
		return ImageUtils.adjustPhotoRotation(bitmap, SavaPicToSelfAddressUtils.getOrientationDegreeFromPath(path));
	}

	/**
	 * 获取本地图片缩略图
	 * 
	 * @param cr
	 * @param url
	 * @return
	 * @throws IOException 
	 */
	public static Bitmap getBitmap(ContentResolver cr, String url) throws IOException {
		// Finds the image's _ID by matching the path against MediaStore's DATA column. A null
		// cursor or no matching row returns null without decoding; thumbnails are requested as
		// ARGB_4444.
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		options.inPurgeable = true;
		options.inInputShareable = true;
		String where = MediaStore.Images.Media.DATA + " = ?";
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, where, new String[] { String.valueOf(url) },
				null);
		if (cur == null || cur.getCount() == 0) {
			if (cur != null)
				cur.close();
		} else {
			// If several rows share the path, only the first is used.
			cur.moveToFirst();
			String id = cur.getString(cur
					.getColumnIndex(MediaStore.Images.Media._ID));
			cur.close();
			if (id != null) {
				long ID = Long.parseLong(id);
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, ID,
						MediaStore.Images.Thumbnails.MINI_KIND, options);
				//旋转
				bitmap = ImageUtils.adjustPhotoRotation(bitmap, 
						SavaPicToSelfAddressUtils.getOrientationDegreeFromPath(url));
			}
		}
		return bitmap;
	}

}
