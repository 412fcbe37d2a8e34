/*
 * Debug, info and error logging that passes String.valueOf(msg), so a null message logs as "null".
 */
package com.tordalia.oxygen.util;

import android.util.Log;

/**
 * Debug logging of the app, through android.util.Log.
 */
public class Logs {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
