package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tordalia.oxygen.R;

/**
 * Equal-width tabs where the selected tab gets a filled background and light text, styled by
 * the theme's vpiTabBgSelectIndicatorStyle.
 */
public class TabBgSelectPageIndicator extends TabPageIndicator {

	private static final int SELECTED_BG = 0xFF3A8EE6;

	public TabBgSelectPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.vpiTabBgSelectIndicatorStyle, true);
	}

	@Override
	protected void onTabSelected(View tab, boolean selected) {
		tab.setBackgroundColor(selected ? SELECTED_BG : 0);
		((TextView) tab).setTextColor(selected ? 0xFFFFFFFF : 0xFF666666);
	}
}
