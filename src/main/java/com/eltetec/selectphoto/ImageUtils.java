/*
 * Static helpers for images: rotating bitmaps, resolving a Uri to a file path through the media
 * store, and showing pictures with Universal Image Loader, with avatars cut to a centred circle.
 * The round loader lets the library fetch and display the image, then swaps in toRoundBitmap's
 * copy in the completion callback.
 */
package com.eltetec.selectphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.eltetec.utils.comm.AppMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片工具：旋转、Uri转路径、圆形头像和大图的加载
 */
public class ImageUtils {

	/**
	 * 把图片顺时针旋转degrees度。bitmap为null或角度为0时原样返回
	 */
	public static Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees) {
		// Using % 360 means 360, -360 and 720 count as no rotation as well as 0.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap can return the source itself, so only a different source is recycled;
		// callers must not reuse the input after a real rotation.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/**
	 * 取Uri对应的文件路径：file和无scheme的Uri直接取路径，content的Uri从媒体库查DATA列。查不到时返回null
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is taken as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Only content Uris are queried; any other scheme falls through and returns null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 加载图片并裁成圆形显示（头像）
	 */
	public static void loadRoundImageUtils(String url, ImageView imageView, ImageLoader imageLoader,
			DisplayImageOptions options) {
		imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					((ImageView) view).setImageBitmap(toRoundBitmap(loadedImage));
				}
			}
		});
	}

	/**
	 * 加载大图，按原样显示
	 */
	public static void loadLargeImageUtils(String url, ImageView imageView, ImageLoader imageLoader,
			DisplayImageOptions options) {
		imageLoader.displayImage(url, imageView, options);
	}

	/**
	 * 服务器图片按尺寸取图的地址，如 getStoreImgPath(url, "_300x300")
	 */
	public static String getStoreImgPath(String url, String suffix) {
		return AppMethod.getImageUrl(url, suffix);
	}

	/**
	 * 取图片中间的正方形画成圆形
	 */
	private static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Side of the largest square that fits: a 400×300 image gives 300.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Centres the square: for a 400×300 image the shader shifts left by 50, trimming 50 px
		// from each side.
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// Pixels outside the circle stay transparent because a new ARGB_8888 bitmap starts
		// cleared.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return output;
	}
}
