/*
 * RadioButton restyled as a tab: the radio circle is hidden and the look follows the checked
 * state, either as a background image pair or as a top compound drawable above a text label. Each
 * method also sets the text, padding, gravity and color, so a single call fully configures the
 * button.
 */
package com.tordalia.app.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.RadioButton;

public class OFTabBarButton extends RadioButton {

	Context context;

	public OFTabBarButton(Context context) {
		super(context);
		this.context = context;
	}

	public void setImageDrawables(String txt, int drawableNormal, int drawableSelected) {
		// build the button image as a StateListDrawable
		Resources res = getResources();
		Drawable drawableN = res.getDrawable(drawableNormal);
		Drawable drawableD = res.getDrawable(drawableSelected);
		StateListDrawable sld = new StateListDrawable();
		// A StateListDrawable uses the first entry whose states all match, so the
		// checked-and-focused pairs come before the plain checked and unchecked ones; a negative
		// id means that state must be off.
		sld.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, drawableD);
		sld.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, drawableN);
		sld.addState(new int[] { android.R.attr.state_checked }, drawableD);
		sld.addState(new int[] { -android.R.attr.state_checked }, drawableN);

		// make button image the background
		setButtonDrawable(android.R.color.transparent);
		setBackgroundDrawable(sld);

		setGravity(Gravity.CENTER);
		// Padding values are raw pixels, not dp.
		setPadding(4, 2, 4, 2);
		setText(txt);
		setTextColor(Color.parseColor("#3a3a3a"));
	}

	public void setLabel(String txt) {
		// build the button image as a StateListDrawable
		Drawable drawableN = null;
		Drawable drawableD = null;
		StateListDrawable sld = new StateListDrawable();
		// Builds the same four-state list here, but with no images.
		sld.addState(new int[] { android.R.attr.state_checked, android.R.attr.state_focused }, drawableD);
		sld.addState(new int[] { -android.R.attr.state_checked, android.R.attr.state_focused }, drawableN);
		sld.addState(new int[] { android.R.attr.state_checked }, drawableD);
		sld.addState(new int[] { -android.R.attr.state_checked }, drawableN);
		// make button image the top compound drawable
		setButtonDrawable(android.R.color.transparent);
		setCompoundDrawablesWithIntrinsicBounds(null, sld, null, null);

		setGravity(Gravity.CENTER);
		setPadding(0, 2, 0, 2);
		setText(txt);
		setTextColor(Color.DKGRAY);
	}
}
