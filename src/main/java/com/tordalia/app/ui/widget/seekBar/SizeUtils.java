/*
 * Converts dp to pixels, rounded: 4dp at density 1.5 is 6.5, which truncates to 6.
 */
package com.tordalia.app.ui.widget.seekBar;

import android.content.Context;

class SizeUtils {

	static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
