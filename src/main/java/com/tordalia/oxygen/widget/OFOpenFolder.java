package com.tordalia.oxygen.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Opens a "folder" view of a fixed height next to an anchor (like a folder opening in the
 * screen), over the given decor view. A touch outside or dismiss() closes it.
 */
public class OFOpenFolder {

	public static final int DIRECTION_UP = 0;
	public static final int DIRECTION_DOWN = 1;

	private Context mContext;
	private PopupWindow mPopup;

	public OFOpenFolder(Context context) {
		mContext = context;
	}

	/**
	 * @param direction DIRECTION_DOWN opens below the anchor, DIRECTION_UP above it.
	 */
	public void openFolderView(View anchor, View decorView, View folderView, int height, int direction) {
		dismiss();
		if (folderView.getParent() instanceof ViewGroup) {
			((ViewGroup) folderView.getParent()).removeView(folderView);
		}
		folderView.setVisibility(View.VISIBLE);
		mPopup = new PopupWindow(folderView, decorView.getWidth() > 0 ? decorView.getWidth()
				: ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		mPopup.setBackgroundDrawable(new ColorDrawable(0));
		mPopup.setOutsideTouchable(true);
		int[] loc = new int[2];
		anchor.getLocationInWindow(loc);
		int y = direction == DIRECTION_DOWN ? loc[1] + anchor.getHeight() : loc[1] - height;
		mPopup.showAtLocation(decorView, Gravity.TOP | Gravity.LEFT, 0, y);
	}

	public boolean isOpen() {
		return mPopup != null && mPopup.isShowing();
	}

	public void dismiss() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
		mPopup = null;
	}
}
