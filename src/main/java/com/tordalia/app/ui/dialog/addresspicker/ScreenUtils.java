/*
 * Reads the current screen width and height in pixels from the context's display metrics.
 */
package com.tordalia.app.ui.dialog.addresspicker;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

	public static int widthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int heightPixels(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
