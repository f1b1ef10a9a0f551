/*
 * Sets up the Universal Image Loader singleton only when UniversalImageLoadTool.checkImageLoader()
 * returns false, so repeated calls skip setup. The settings are normal thread priority, one cached
 * size per image in memory, MD5 file names, an age-limited disk cache in the app cache directory,
 * and LIFO task order, so the most recently requested images load first.
 */
package com.eltetec.ui.view.photo.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {

	/**
	 * Maximum disk cache age in seconds: 15 days, or 15 * 24 * 3600 = 1296000.
	 */
	private static final long discCacheLimitTime = 15 * 24 * 3600; // 1296000秒==60s*60min*24H*15
	public static void checkImageLoaderConfiguration(Context context) {
		if (!UniversalImageLoadTool.checkImageLoader()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(Thread.NORM_PRIORITY)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.discCache(new LimitedAgeDiscCache(StorageUtils.getCacheDirectory(context), new Md5FileNameGenerator(), discCacheLimitTime))
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();// Initialize ImageLoader with configuration.
			ImageLoader.getInstance().init(config);
		}
	}
}
