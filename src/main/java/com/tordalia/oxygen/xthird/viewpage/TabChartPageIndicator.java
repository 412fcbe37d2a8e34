package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.util.AttributeSet;

import com.tordalia.oxygen.R;

/**
 * Equal-width tabs over the chart pages, styled by the theme's vpiTabChartPageIndicatorStyle.
 */
public class TabChartPageIndicator extends TabPageIndicator {
	public TabChartPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.vpiTabChartPageIndicatorStyle, true);
	}
}
