package com.tordalia.app.utils;

/**
 * Base64 text of binary data, with the flags of android.util.Base64 (URL_SAFE = 8).
 */
public class Base64 {

	public static final int URL_SAFE = android.util.Base64.URL_SAFE;

	public static String encodeToString(byte[] input, int flags) {
		return android.util.Base64.encodeToString(input, flags);
	}
}
