package com.eltetec.ui.active.view.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows small previews of local pictures in a list: the thumbnail file when there is one, else
 * the picture itself sampled down. Decoding runs in the background; previews are kept in memory
 * by picture path.
 */
public class BitmapCache {

	private static final String TAG = "BitmapCache";
	/** Longest side of a preview decoded from the full picture. */
	private static final int PREVIEW_SIDE = 256;

	/**
	 * Receives a preview on the main thread; params[0] is the picture path (sourcePath), params[1]
	 * the extra value given to displayBmp.
	 */
	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) Math.max(1024, Runtime.getRuntime().maxMemory() / 1024 / 16)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
		}
	};

	/**
	 * Loads the preview of sourcePath (from thumbPath when that file exists) and hands it to
	 * callback with the view, sourcePath and extra. A cached preview is handed over at once.
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final String extra, final ImageCallback callback) {
		if (sourcePath == null && thumbPath == null) {
			return;
		}
		final String key = sourcePath != null ? sourcePath : thumbPath;
		Bitmap cached = mCache.get(key);
		if (cached != null) {
			callback.imageLoad(iv, cached, sourcePath, extra);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				if (thumbPath != null && new File(thumbPath).isFile()) {
					bitmap = BitmapFactory.decodeFile(thumbPath);
				}
				if (bitmap == null && sourcePath != null) {
					bitmap = decodeSampled(sourcePath);
				}
				if (bitmap == null) {
					Log.w(TAG, "no preview for " + key);
					return;
				}
				mCache.put(key, bitmap);
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(iv, result, sourcePath, extra);
					}
				});
			}
		});
	}

	private static Bitmap decodeSampled(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (bounds.outWidth / (sample * 2) >= PREVIEW_SIDE && bounds.outHeight / (sample * 2) >= PREVIEW_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
