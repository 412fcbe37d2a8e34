package com.tordalia.roadlens.view;

import android.content.Context;
import android.util.AttributeSet;

/** The full-height grid of ui.widget under the name the dash-cam rows use, so it can sit inside a list row without scrolling. */
public class MyGridView extends com.tordalia.app.ui.widget.MyGridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
