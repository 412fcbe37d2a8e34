/*
 * Shows the pickedme_dialog layout in a translucent-themed dialog, centred, without dimming the
 * screen behind it, and using the zoom window animation.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.apai.xfinder4personal.R;

public class PickedMeDialog extends Dialog {

	public PickedMeDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.pickedme_dialog);
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		android.view.WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		w.setAttributes(lp);
		w.setWindowAnimations(R.style.AlertDialogAnimationZoom);
	}
}
