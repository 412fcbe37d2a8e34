/*
 * Maps a point value to a drawable resource id. It returns the _s icon when isFanScore is true and
 * the _l icon otherwise.
 */
package com.tordalia.app.utils;

import com.apai.xfinder4personal.R;

public class SignUtils {
	public static int getSignImage(int scope, boolean isFanScore) {
		// Only 10, 15, 20, 25, 30 and 35 have their own icons. Any other value, such as 0, a
		// negative number or 40, falls through to the 5-point icons.
		if (scope == 10)
			return isFanScore ? R.drawable.icon_10points_s : R.drawable.icon_10points_l;
		else if (scope == 15)
			return isFanScore ? R.drawable.icon_15points_s : R.drawable.icon_15points_l;
		else if (scope == 20)
			return isFanScore ? R.drawable.icon_20points_s : R.drawable.icon_20points_l;
		else if (scope == 25)
			return isFanScore ? R.drawable.icon_25points_s : R.drawable.icon_25points_l;
		else if (scope == 30)
			return isFanScore ? R.drawable.icon_30points_s : R.drawable.icon_30points_l;
		else if (scope == 35)
			return isFanScore ? R.drawable.icon_35points_s : R.drawable.icon_35points_l;
		else
			return isFanScore ? R.drawable.icon_5points_s : R.drawable.icon_5points_l;
	}
}
