package com.tordalia.roadlens.video;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The memory cache of the video thumbnails, sized as a share of the app's memory. */
public class ImageCache {
	private final LruCache<String, Bitmap> memCache;

	public ImageCache(ImageCacheParams params) {
		memCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memCache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		memCache.put(key, bitmap);
	}

	public void clearCache() {
		memCache.evictAll();
	}

	public static class ImageCacheParams {
		/** In KB. */
		int memCacheSize = 5 * 1024;

		/** percent: 0.01 .. 0.8 of the app's maximum memory. */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
