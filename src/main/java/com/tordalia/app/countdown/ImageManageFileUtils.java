package com.tordalia.app.countdown;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The parking countdown's photos: JPEG files in the app's own "countdown" folder, oldest first.
 */
public class ImageManageFileUtils {

	public static File getCountDownDir(Context context) {
		File dir = new File(context.getFilesDir(), "countdown");
		dir.mkdirs();
		return dir;
	}

	private static File[] files(Context context) {
		File[] files = getCountDownDir(context).listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	/** The photos as image-loader URIs ("file://..."). */
	public static ArrayList<String> getCountDownImageFilePaths(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		for (File f : files(context)) {
			if (f.length() > 0) {
				paths.add("file://" + f.getAbsolutePath());
			}
		}
		return paths;
	}

	public static boolean albumFileEmpty(Context context) {
		return getCountDownImageFilePaths(context).isEmpty();
	}

	public static void clearCountDownimageFile(Context context) {
		for (File f : files(context)) {
			f.delete();
		}
	}

	/** Deletes one photo given by its URI or path. */
	public static boolean deleteFile(String path) {
		return new File(path.replaceFirst("^file://", "")).delete();
	}
}
