/*
 * Builds every dialog in code: a no-title Dialog whose white vertical layout holds the content in
 * a frame, an optional close mark and a row or column of buttons. The four public methods differ
 * only in the content (a caller view or a centred message) and the button setup, and all of them
 * go through show(). Clicking a button never dismisses the dialog; only a tap outside (when
 * allowed) or the caller's listener does.
 */
package com.tordalia.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds and shows the app's two-button dialogs. A button click goes to its listener with the
 * dialog and DialogInterface.BUTTON_NEGATIVE (first) or BUTTON_POSITIVE (second); the dialog stays
 * open until the caller dismisses it.
 */
public class DialogUtils {

	/**
	 * A dialog around the content view with two buttons.
	 * @param orientation 1: buttons side by side; 0: stacked
	 * @param cancelOnTouchOutside whether a tap outside closes it
	 * @param closeListener when not null, a close mark in the top corner calls it
	 */
	public static Dialog showCustomDialogContent(Context context, View contentView, String firstText, DialogInterface.OnClickListener firstListener,
			String secondText, DialogInterface.OnClickListener secondListener, int orientation, boolean cancelOnTouchOutside, View.OnClickListener closeListener) {
		// Any orientation other than 1, including 0, gives stacked buttons.
		return show(context, contentView, new String[] { firstText, secondText }, new DialogInterface.OnClickListener[] { firstListener, secondListener },
				orientation == 1, cancelOnTouchOutside, closeListener);
	}

	/** The same with a single button. */
	public static Dialog showCustomDialogContent(Context context, View contentView, String text, DialogInterface.OnClickListener listener,
			int orientation, boolean cancelOnTouchOutside, View.OnClickListener closeListener) {
		// A single button is reported as BUTTON_POSITIVE.
		return show(context, contentView, new String[] { text }, new DialogInterface.OnClickListener[] { listener }, orientation == 1, cancelOnTouchOutside,
				closeListener);
	}

	/** A message with two stacked buttons. */
	public static Dialog showVerticalCustomDialog(Context context, String message, String firstText, DialogInterface.OnClickListener firstListener,
			String secondText, DialogInterface.OnClickListener secondListener) {
		// Stacked, with no outside-tap cancel and no close mark.
		return show(context, messageView(context, message), new String[] { firstText, secondText },
				new DialogInterface.OnClickListener[] { firstListener, secondListener }, false, false, null);
	}

	/** A message with two buttons side by side. */
	public static Dialog showHorizontalCustomDialog(Context context, String message, String firstText, DialogInterface.OnClickListener firstListener,
			String secondText, DialogInterface.OnClickListener secondListener) {
		// Side by side, with no outside-tap cancel and no close mark.
		return show(context, messageView(context, message), new String[] { firstText, secondText },
				new DialogInterface.OnClickListener[] { firstListener, secondListener }, true, false, null);
	}

	/**
	 * The 20dp padding on every side is scaled to pixels by dp().
	 */
	private static View messageView(Context context, String message) {
		TextView tv = new TextView(context);
		int pad = dp(context, 20);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setText(message);
		return tv;
	}

	private static Dialog show(Context context, View content, String[] texts, final DialogInterface.OnClickListener[] listeners, boolean horizontal,
			boolean cancelOnTouchOutside, View.OnClickListener closeListener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		// A view can have only one parent, so a view still attached elsewhere is detached first;
		// otherwise addView would throw.
		if (content.getParent() != null)
			((ViewGroup) content.getParent()).removeView(content);
		FrameLayout top = new FrameLayout(context);
		top.addView(content);
		if (closeListener != null) {
			ImageView close = new ImageView(context);
			close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			close.setOnClickListener(closeListener);
			// The frame puts the close mark over the content's top end corner, 32dp square.
			top.addView(close, new FrameLayout.LayoutParams(dp(context, 32), dp(context, 32), Gravity.TOP | Gravity.END));
		}
		root.addView(top);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		for (int i = 0; i < texts.length; i++) {
			Button b = new Button(context);
			b.setText(texts[i]);
			final int index = i;
			// With two buttons, index 0 maps to NEGATIVE and index 1 to POSITIVE; a lone button is
			// POSITIVE.
			final int which = texts.length == 1 || i == 1 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener makes its button do nothing, and the dialog stays open.
					if (listeners[index] != null)
						listeners[index].onClick(dialog, which);
				}
			});
			// Side by side, width 0 with weight 1 gives each button an equal share; stacked
			// buttons fill the width.
			buttons.addView(b, horizontal ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		root.addView(buttons);
		dialog.setContentView(root);
		// Back still cancels in every case; this flag only governs taps outside the dialog.
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.show();
		return dialog;
	}

	private static int dp(Context context, int dp) {
		// Rounds to the nearest pixel: 32dp at density 1.5 is 48 + 0.5, which truncates to 48.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
