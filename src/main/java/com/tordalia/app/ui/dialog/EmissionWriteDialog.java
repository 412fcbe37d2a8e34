/*
 * Shows the custom_emissions layout in a translucent, centered dialog with no dimming behind it
 * and a zoom animation.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.apai.xfinder4personal.R;

public class EmissionWriteDialog extends Dialog{

	public EmissionWriteDialog(Context context) {
		super(context, R.style.ThemeTranslucentDialog);
		setContentView(R.layout.custom_emissions);
		Window dlgwin = getWindow();
		// Clearing this flag keeps the content behind the dialog at full brightness.
		dlgwin.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams attrs = dlgwin.getAttributes();
		attrs.gravity = Gravity.CENTER;
		dlgwin.setAttributes(attrs);
		dlgwin.setWindowAnimations(R.style.AlertDialogAnimationZoom);
	}
}
