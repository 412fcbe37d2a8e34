package com.tordalia.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tordalia.app.ui.widget.ListViewForScrollView;

/**
 * The full-height list of ListViewForScrollView under the name the chat screens use, for use inside a scrolling page.
 */
public class ExtendListView extends ListViewForScrollView {

	public ExtendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
