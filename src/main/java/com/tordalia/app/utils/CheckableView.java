package com.tordalia.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A grid cell (icon over a name) that keeps the checked state the list gives it and shows it as
 * its selected/activated look.
 */
public class CheckableView extends LinearLayout implements Checkable {

	private boolean mChecked;
	private final ImageView mIcon;
	private final TextView mName;

	public CheckableView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mIcon = new ImageView(context);
		mName = new TextView(context);
		mName.setGravity(Gravity.CENTER);
		addView(mIcon);
		addView(mName);
	}

	public void setContent(Drawable icon, String name) {
		mIcon.setImageDrawable(icon);
		mName.setText(name);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		setSelected(checked);
		setActivated(checked);
		setBackgroundColor(checked ? 0x3300A0E9 : 0);
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
