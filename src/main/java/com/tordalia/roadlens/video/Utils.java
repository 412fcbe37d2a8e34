package com.tordalia.roadlens.video;

import android.os.Build;

/** Platform checks of the video thumbnail loading. */
public class Utils {
	private Utils() {
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
