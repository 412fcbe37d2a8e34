package com.selmeza.didilibrary.utils;

import android.util.Log;

public class Logger {

	/** tag: a String, or an object whose class name is the tag. */
	public static void d(Object tag, String msg) {
		Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), String.valueOf(msg));
	}
}
