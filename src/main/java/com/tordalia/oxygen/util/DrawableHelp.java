/*
 * Makes a view darken while pressed by wrapping its current background in a state list. The
 * pressed state adds a translucent grey layer over it. One instance is created lazily and holds
 * only the application context.
 */
package com.tordalia.oxygen.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Builds state backgrounds in code.
 */
public class DrawableHelp {

	private static DrawableHelp instance;
	private Context mContext;

	private DrawableHelp(Context context) {
		mContext = context.getApplicationContext();
	}

	public static DrawableHelp getInstance(Context context) {
		if (instance == null) {
			instance = new DrawableHelp(context);
		}
		return instance;
	}

	/**
	 * Pressed: the view's own background with a translucent grey mask on top; otherwise the own
	 * background.
	 */
	@SuppressWarnings("deprecation")
	public void setdefalutPressedBackground(View v) {
		Drawable original = v.getBackground();
		Drawable pressed = new ColorDrawable(0x55888888);
		if (original != null) {
			// Layering keeps the original background visible under the mask; with no background
			// the pressed state is the grey alone.
			pressed = new LayerDrawable(new Drawable[] { original, pressed });
		}
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The unpressed state keeps the original, which may be null, leaving the view without a
		// background.
		bg.addState(new int[] { -android.R.attr.state_pressed }, original);
		v.setBackgroundDrawable(bg);
	}
}
