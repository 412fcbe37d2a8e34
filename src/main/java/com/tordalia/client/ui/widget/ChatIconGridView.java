/*
 * One grid page of emoji icons: a fixed column count from ChatActivity, centred and stretched to
 * fill, with IconGridAdapter supplying the icons of the given page.
 */
package com.tordalia.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;

import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.IconGridAdapter;

/**
 * One page of the chat screen's emoji grid (ChatActivity.GRID_COLUMN columns).
 */
public class ChatIconGridView extends GridView {

	public ChatIconGridView(Context context, AttributeSet attrs, int page) {
		super(context, attrs);
		setNumColumns(ChatActivity.GRID_COLUMN);
		setGravity(Gravity.CENTER);
		setStretchMode(STRETCH_COLUMN_WIDTH);
		setAdapter(new IconGridAdapter(context, page));
	}
}
