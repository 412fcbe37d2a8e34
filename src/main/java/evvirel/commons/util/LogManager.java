package evvirel.commons.util;

import android.util.Log;

/**
 * Error logging tagged with the caller's class name.
 */
public class LogManager {

	public static void logE(Class<?> clazz, String msg) {
		Log.e(clazz.getSimpleName(), String.valueOf(msg));
	}

	public static void logE(Class<?> clazz, String msg, Throwable tr) {
		Log.e(clazz.getSimpleName(), String.valueOf(msg), tr);
	}
}
