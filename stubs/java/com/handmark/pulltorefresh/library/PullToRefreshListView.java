// Stand-in for handmark PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshListView (library not
// served): a ListView whose loading layouts are its header (list position 0) and footer views.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Builds a ListView (id android.R.id.list), adds the base class's loading layouts as unselectable
 * header and footer rows, and lets an end pull once its edge row reaches the padding.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addRefreshableView(ListView view) {
		FrameLayout header = new FrameLayout(getContext()), footer = new FrameLayout(getContext());
		header.addView(mHeaderLayout);
		footer.addView(mFooterLayout);
		view.addHeaderView(header, null, false);
		view.addFooterView(footer, null, false);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		return list.getCount() == 0 || first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getCount() == 0 || last == null
				|| list.getLastVisiblePosition() >= list.getCount() - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
