/*
 * Static logging helpers. Info and warning messages print only while enabled, but errors always
 * print. Each message is the method text, followed by ": " and msg when msg is not null.
 */
package com.taltavik.rvs.internal;

import android.util.Log;

/**
 * Logging of the viewer classes, tagged with the calling class; off until enableLog(true).
 */
public final class AvsLog {
	private static boolean enabled = false;

	private AvsLog() {
	}

	public static void enableLog(boolean enable) {
		enabled = enable;
	}

	private static String text(String method, String msg) {
		return msg == null ? method : method + ": " + msg;
	}

	/**
	 * Sends msg as the method text with a null msg, so only msg is printed.
	 */
	public static void i(Class<?> cls, String msg) {
		i(cls, msg, null);
	}

	public static void i(Class<?> cls, String method, String msg) {
		if (enabled) {
			Log.i(cls.getSimpleName(), text(method, msg));
		}
	}

	public static void w(Class<?> cls, String msg) {
		w(cls, msg, null);
	}

	public static void w(Class<?> cls, String method, String msg) {
		if (enabled) {
			Log.w(cls.getSimpleName(), text(method, msg));
		}
	}

	public static void e(Class<?> cls, String msg) {
		e(cls, msg, null);
	}

	public static void e(Class<?> cls, String method, String msg) {
		Log.e(cls.getSimpleName(), text(method, msg));
	}
}
