// Stand-in for rokoder's com.rokoder.android.lib.support.v4.widget.GridViewCompat (library not served): the library
// backports GridView's choice mode to old Android; the platform GridView has it, so this is a GridView.
package com.rokoder.android.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewCompat extends GridView {
	public GridViewCompat(Context context) {
		super(context);
	}

	public GridViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
