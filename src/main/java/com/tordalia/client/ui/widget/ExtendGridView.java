package com.tordalia.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tordalia.app.ui.widget.MyGridView;

/**
 * The full-height grid of ui.widget under the name the chat screens use, for use inside a scrolling page.
 */
public class ExtendGridView extends MyGridView {

	public ExtendGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
