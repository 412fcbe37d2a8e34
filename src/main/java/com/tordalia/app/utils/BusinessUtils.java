package com.tordalia.app.utils;

import android.graphics.Color;

/**
 * Colours computed from business values.
 */
public class BusinessUtils {

	/** The colour at position of total on a red (top) - yellow - green (bottom) scale. */
	public static int findColorByProportionTwo(int position, int total) {
		float p = total <= 0 ? 0 : Math.max(0f, Math.min(1f, (float) position / total));
		if (p < 0.5f)
			return Color.rgb(255, (int) (255 * p * 2), 0);
		return Color.rgb((int) (255 * (1 - p) * 2), 255, 0);
	}
}
