/*
 * Builds a modal progress dialog in code. The static show method creates the dialog with the
 * OF_ProgressHUD style and stores the caller's tag. It then adds a centred vertical box holding an
 * indeterminate spinner and a message line, applies the cancel settings, shows the dialog and
 * returns it. Callers keep the instance to dismiss it later, or read its tag to learn which work
 * it waits for.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordalia.oxygen.R;

/**
 * A small modal spinner with an optional message. The tag names the work it waits for.
 */
public class OFProgressHUD extends Dialog {

	private String mTag;

	public OFProgressHUD(Context context) {
		super(context, R.style.OF_ProgressHUD);
	}

	public String getTag() {
		return mTag;
	}

	/**
	 * Shows a HUD at once. A cancelable HUD calls cancelListener when it is cancelled (back key).
	 */
	public static OFProgressHUD show(Context context, CharSequence message, String tag, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		OFProgressHUD hud = new OFProgressHUD(context);
		hud.mTag = tag;
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		// 20 dp of padding in pixels: at density 2.0 this is 40 px on each side.
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		box.setBackgroundColor(0xCC000000);
		ProgressBar bar = new ProgressBar(context);
		bar.setId(R.id.hud_progress);
		bar.setIndeterminate(true);
		box.addView(bar);
		TextView text = new TextView(context);
		text.setId(R.id.hud_protext);
		text.setTextColor(0xFFFFFFFF);
		text.setText(message);
		// A null or empty message hides the text view, so the box holds only the spinner.
		text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		box.addView(text);
		hud.setContentView(box);
		hud.setCancelable(cancelable);
		hud.setCanceledOnTouchOutside(false);
		hud.setOnCancelListener(cancelListener);
		// Centres the dialog window on screen.
		hud.getWindow().getAttributes().gravity = Gravity.CENTER;
		hud.show();
		return hud;
	}
}
