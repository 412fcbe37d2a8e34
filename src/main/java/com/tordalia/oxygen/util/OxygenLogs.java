package com.tordalia.oxygen.util;

import android.util.Log;

/**
 * Logging of the oxygen helpers, through android.util.Log.
 */
public class OxygenLogs {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
