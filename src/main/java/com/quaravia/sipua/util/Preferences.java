package com.quaravia.sipua.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SIP UA's settings (server address and port, Wi-Fi AP server, last call id, user), kept in
 * the app's shared preferences file "sipua".
 */
public class Preferences {

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("sipua", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).apply();
	}
}
