package com.tordalia.app.ui.widget;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a short hint text in a toast just below (or above, near the bottom) the given view.
 */
public class CheatSheet {

	public static boolean showCheatSheet(View view, CharSequence text) {
		if (text == null || text.length() == 0)
			return false;
		int[] pos = new int[2];
		Rect frame = new Rect();
		view.getLocationOnScreen(pos);
		view.getWindowVisibleDisplayFrame(frame);
		Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
		int y = pos[1] + view.getHeight();
		if (y > frame.bottom - view.getHeight() * 2)
			y = pos[1] - view.getHeight() * 2;
		toast.setGravity(Gravity.TOP | Gravity.START, pos[0], y - frame.top);
		toast.show();
		return true;
	}
}
