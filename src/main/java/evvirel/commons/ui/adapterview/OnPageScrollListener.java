package evvirel.commons.ui.adapterview;

import android.widget.AbsListView;

/**
 * Calls onPageScrolled when a list has been scrolled to its last row, to load the next page.
 */
public abstract class OnPageScrollListener implements AbsListView.OnScrollListener {

	public abstract void onPageScrolled(AbsListView view);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			checkOnPageScrolled(view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/** Calls onPageScrolled now if the last row is showing. */
	public void checkOnPageScrolled(AbsListView view) {
		int count = view.getCount();
		if (count > 0 && view.getLastVisiblePosition() >= count - 1) {
			onPageScrolled(view);
		}
	}
}
