/*
 * Loads video thumbnails with AsyncTasks on the shared thread pool, checking the memory cache
 * first and showing the loading bitmap in the meantime. Each task waits on pauseLock while
 * pauseWork is set and skips decoding once exitTasksEarly is set. It writes its result to the view
 * only if the view's tag still holds its path. setExitTasksEarly also releases any paused tasks.
 */
package com.tordalia.roadlens.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

/**
 * Loads the thumbnails of local video files into image views off the main thread, at most imageSize pixels a side,
 * through an ImageCache; the work can be paused (while a list flings) and given up (when the screen leaves).
 */
public class ImageResizer {
	private final Context context;
	private final int imageSize;
	private Bitmap loadingBitmap;
	private ImageCache imageCache;
	private boolean pauseWork, exitTasksEarly;
	private final Object pauseLock = new Object();

	public ImageResizer(Context context, int imageSize) {
		this.context = context.getApplicationContext();
		this.imageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		imageCache = new ImageCache(params);
	}

	public void loadImage(final String path, final ImageView imageView) {
		if (path == null) {
			return;
		}
		// The tag marks which path this view wants now, since a recycled row may be bound to
		// another path before the task ends.
		imageView.setTag(path);
		Bitmap cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(path);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(loadingBitmap);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				synchronized (pauseLock) {
					// Loops so that a wakeup while pauseWork is still true goes back to waiting.
					while (pauseWork && !isCancelled()) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							return null;
						}
					}
				}
				if (exitTasksEarly) {
					return null;
				}
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
				if (thumb != null) {
					// Centre-crops the mini-kind frame to imageSize by imageSize before caching
					// it.
					thumb = ThumbnailUtils.extractThumbnail(thumb, imageSize, imageSize);
					if (imageCache != null) {
						imageCache.addBitmapToCache(path, thumb);
					}
				}
				return thumb;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// Drops the result when the view has been rebound to a different path or loading
				// has been given up.
				if (bitmap != null && !exitTasksEarly && path.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork) {
				pauseLock.notifyAll();
			}
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
		// Wakes paused tasks so they reach the exitTasksEarly check instead of waiting on.
		setPauseWork(false);
	}

	public void closeCache() {
		setExitTasksEarly(true);
	}

	public void clearCache() {
		if (imageCache != null) {
			imageCache.clearCache();
		}
	}
}
