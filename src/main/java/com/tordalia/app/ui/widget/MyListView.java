package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height list of ListViewForScrollView under the name the service market uses.
 */
public class MyListView extends ListViewForScrollView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
