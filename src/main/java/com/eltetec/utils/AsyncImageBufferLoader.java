package com.eltetec.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.eltetec.bean.BeanValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL in the background, with a memory cache and a disk cache (one file per
 * URL in BeanValue.getPicCachePath()). A local file path (or file:// URI) is read directly, a
 * content:// URI through the content resolver.
 * Results reach the ImageCallback on the main thread, and only when a bitmap was decoded: a
 * failed load calls nothing.
 */
public class AsyncImageBufferLoader {

	private static final String TAG = "AsyncImageBufferLoader";
	private static final int TIMEOUT_MS = 15000;
	/** Longest side a decoded picture keeps; larger pictures are sampled down. */
	private static final int MAX_SIDE = 1280;

	private static AsyncImageBufferLoader sInstance;

	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** Set once a caller passes a Context; needed for content:// pictures. */
	private volatile ContentResolver mContentResolver;

	private AsyncImageBufferLoader() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(1024, maxKb / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
			}
		};
	}

	public static synchronized AsyncImageBufferLoader getInstance() {
		if (sInstance == null) {
			sInstance = new AsyncImageBufferLoader();
		}
		return sInstance;
	}

	/**
	 * The picture of the URL when it is in the memory cache, else null.
	 */
	public Bitmap getBitmapFromCache(String imageUrl) {
		if (imageUrl == null) {
			return null;
		}
		return mMemoryCache.get(imageUrl);
	}

	/**
	 * Loads the picture and hands it to callback.imageLoaded(tag, bitmap, url). Returns the
	 * picture at once when it is already in memory (the callback still follows).
	 */
	public Bitmap loadDrawable(final String tag, final String imageUrl, final ImageCallback callback) {
		return load(imageUrl, new Delivery() {
			@Override
			public void deliver(Bitmap bitmap) {
				callback.imageLoaded(tag, bitmap, imageUrl);
			}
		});
	}

	/**
	 * Loads the picture and hands it to callback.imageLoaded(imageView, bitmap, url). Returns the
	 * picture at once when it is already in memory (the callback still follows).
	 */
	public Bitmap loadDrawable(final ImageView imageView, final String imageUrl, final ImageCallback callback) {
		return load(imageUrl, new Delivery() {
			@Override
			public void deliver(Bitmap bitmap) {
				callback.imageLoaded(imageView, bitmap, imageUrl);
			}
		});
	}

	/**
	 * As loadDrawable(ImageView, String, ImageCallback); the context also lets it read pictures
	 * given as content:// URIs.
	 */
	public Bitmap loadDrawable(final ImageView imageView, final String imageUrl, final ImageCallback callback,
			Context context) {
		if (context != null) {
			mContentResolver = context.getApplicationContext().getContentResolver();
		}
		return loadDrawable(imageView, imageUrl, callback);
	}

	/**
	 * Shows the picture in imageView: at once when it is in memory, else once it is loaded.
	 * roundPixels above 0 rounds its corners (ImageUtil.toRoundCorner).
	 */
	public void displayImage(ImageView imageView, String imageUrl, final int roundPixels) {
		Bitmap bitmap = getBitmapFromCache(imageUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(roundPixels > 0 ? ImageUtil.toRoundCorner(bitmap, roundPixels) : bitmap);
			return;
		}
		loadDrawable(imageView, imageUrl, new ImageCallback() {
			@Override
			public void imageLoaded(String imageTag, Bitmap bitmap, String imageUrl) {
			}

			@Override
			public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl) {
				if (imageView != null && bitmap != null) {
					imageView.setImageBitmap(roundPixels > 0
							? ImageUtil.toRoundCorner(bitmap, roundPixels) : bitmap);
				}
			}
		});
	}

	/**
	 * Forgets one picture, in memory and on disk, so the next load fetches it again.
	 */
	public void removeWithUrl(String imageUrl) {
		if (imageUrl == null) {
			return;
		}
		mMemoryCache.remove(imageUrl);
		File file = getCacheFile(imageUrl);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Empties the memory cache (the disk cache is a directory the caller clears).
	 */
	public void clearAll() {
		mMemoryCache.evictAll();
	}

	private interface Delivery {
		void deliver(Bitmap bitmap);
	}

	private Bitmap load(final String imageUrl, final Delivery delivery) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		final Bitmap cached = mMemoryCache.get(imageUrl);
		if (cached != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					delivery.deliver(cached);
				}
			});
			return cached;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(imageUrl);
				if (bitmap == null) {
					return;
				}
				mMemoryCache.put(imageUrl, bitmap);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						delivery.deliver(bitmap);
					}
				});
			}
		});
		return null;
	}

	/**
	 * Runs on a worker: local file, then disk cache, then the network (stored to disk first).
	 */
	private Bitmap fetch(String imageUrl) {
		if (imageUrl.startsWith("file://")) {
			return decode(new File(imageUrl.substring("file://".length())));
		}
		if (imageUrl.startsWith("/")) {
			return decode(new File(imageUrl));
		}
		if (imageUrl.startsWith("content://")) {
			return decodeContent(imageUrl);
		}
		File file = getCacheFile(imageUrl);
		if (!file.exists() && !download(imageUrl, file)) {
			return null;
		}
		Bitmap bitmap = decode(file);
		if (bitmap == null) {
			// Not a picture (e.g. an error page): not kept.
			file.delete();
		}
		return bitmap;
	}

	private boolean download(String imageUrl, File target) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File part = new File(target.getPath() + ".part");
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			out = null;
			return part.renameTo(target);
		} catch (IOException e) {
			Log.w(TAG, "load failed: " + imageUrl + " (" + e + ")");
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			part.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static Bitmap decode(File file) {
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int sample = 1;
		while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	private Bitmap decodeContent(String uri) {
		ContentResolver resolver = mContentResolver;
		if (resolver == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = resolver.openInputStream(Uri.parse(uri));
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, bounds);
			closeQuietly(in);
			in = null;
			int sample = 1;
			while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = resolver.openInputStream(Uri.parse(uri));
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | SecurityException e) {
			Log.w(TAG, "load failed: " + uri + " (" + e + ")");
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	private static File getCacheFile(String imageUrl) {
		return new File(BeanValue.getPicCachePath(), MD5Util.string2MD5(imageUrl));
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
