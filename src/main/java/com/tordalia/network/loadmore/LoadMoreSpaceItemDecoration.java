package com.tordalia.network.loadmore;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A fixed 40-pixel gap under every row of the load-more list.
 */
public class LoadMoreSpaceItemDecoration extends RecyclerView.ItemDecoration {

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.bottom = 40;
	}
}
