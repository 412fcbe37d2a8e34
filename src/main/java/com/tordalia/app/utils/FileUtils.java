package com.tordalia.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Reads app files and assets, and makes temporary files.
 */
public class FileUtils {

	/** The text of an asset file; "" when it can't be read. */
	public static String getStringFormAssets(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			return readAll(in);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The text of a private app file (openFileInput); null when there is none. */
	public static String read(Context context, String fileName) {
		try (InputStream in = context.openFileInput(fileName)) {
			return readAll(in);
		} catch (Exception e) {
			return null;
		}
	}

	/** A file of this name in the app's external (else internal) cache directory; not created. */
	public static File createTmpFile(Context context, String fileName) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
		if (dir == null)
			dir = context.getCacheDir();
		dir.mkdirs();
		return new File(dir, fileName);
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}
}
