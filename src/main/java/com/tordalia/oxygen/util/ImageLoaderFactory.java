package com.tordalia.oxygen.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Display options and display calls for universal-image-loader.
 */
public class ImageLoaderFactory {

	/**
	 * Options that show loadingRes while loading and failRes for an empty uri or a failure,
	 * cached in memory and on disk.
	 */
	public static DisplayImageOptions getImageOptions(int loadingRes, int failRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes).showImageForEmptyUri(failRes)
				.showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Loads uri into imageView; the loader is set up with defaults if nothing has set it up yet.
	 */
	public static void display(String uri, ImageView imageView) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		loader.displayImage(uri, imageView);
	}
}
