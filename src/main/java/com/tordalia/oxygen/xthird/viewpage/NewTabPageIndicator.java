/*
 * Builds scrolling tabs like TabPageIndicator's default, but styled by the theme's
 * newvpiTabPageIndicatorStyle attribute.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.util.AttributeSet;

import com.tordalia.oxygen.R;

/**
 * Scrolling tabs styled by the theme's newvpiTabPageIndicatorStyle.
 */
public class NewTabPageIndicator extends TabPageIndicator {
	public NewTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.newvpiTabPageIndicatorStyle, false);
	}
}
