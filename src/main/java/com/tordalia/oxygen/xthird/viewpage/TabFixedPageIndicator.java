package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tordalia.oxygen.R;

/**
 * Equal-width tabs with icons above their titles (a bottom tab bar), styled by the theme's
 * vpiTabFixedPageIndicatorStyle.
 */
public class TabFixedPageIndicator extends TabPageIndicator {
	public TabFixedPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.vpiTabFixedPageIndicatorStyle, true);
	}

	/** The row of tab views, one TextView per page. */
	public LinearLayout getIcs() {
		return mTabLayout;
	}
}
