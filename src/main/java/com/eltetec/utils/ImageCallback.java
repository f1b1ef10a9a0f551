package com.eltetec.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Result of AsyncImageBufferLoader, delivered on the main thread with the loaded bitmap (never
 * null). Only the overload that matches the loadDrawable call is used.
 */
public interface ImageCallback {

	/**
	 * For loadDrawable(String tag, …): tag is the caller's key, e.g. to find the view again with
	 * findViewWithTag.
	 */
	public void imageLoaded(String tag, Bitmap bitmap, String imageUrl);

	/**
	 * For loadDrawable(ImageView, …): the view the caller handed in.
	 */
	public void imageLoaded(ImageView imageView, Bitmap bitmap, String imageUrl);
}
