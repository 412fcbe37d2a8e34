/*
 * Info logging through Log.i; String.valueOf turns a null message into "null".
 */
package com.tordalia.network;

import android.util.Log;

public class MyLog {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
