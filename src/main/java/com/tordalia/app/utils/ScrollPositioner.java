package com.tordalia.app.utils;

import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * Moves a GridView toward a target position in repeated short smooth scrolls, re-posting itself
 * until the target row has come into view.
 */
public class ScrollPositioner {

	GridView mGrid;
	int mTargetPosition = -1;
	int mDirection = -1;
	int mLastSeenPosition = -1;
	int mExtraScroll;
	Handler mHandler = new Handler();

	/**
	 * Pass in a GridView. When you want to move to a specific position, call {@link #scrollToPosition(int)}
	 * 
	 * @param grid A gridview to control
	 */
	public ScrollPositioner(GridView grid) {
		mGrid = grid;
		mExtraScroll = ViewConfiguration.get(mGrid.getContext()).getScaledFadingEdgeLength();
	}

	private static final int DIR_UP = 1;
	private static final int DIR_DOWN = 2;
	private static final int SCROLL_DURATION = 20;
	Runnable mScroller = new Runnable() {
		@Override public void run() {
			int firstPos = mGrid.getFirstVisiblePosition();
			switch (mDirection) {
			case DIR_UP:
				// The first visible position has not changed since the last step, so the previous
				// scroll has not landed yet; check again later instead of scrolling twice.
				if (firstPos == mLastSeenPosition) {
					mHandler.postDelayed(mScroller, 20);
					break;
				}
				View firstView = mGrid.getChildAt(0);
				if (firstView == null) {
					break;
				}
				int firstTop = firstView.getTop();
				// Row 0 is aligned to the top padding; any other row scrolls a fading-edge length
				// further so part of the previous row shows.
				int extraScroll = firstPos > 0 ? mExtraScroll : mGrid.getPaddingTop();
				mGrid.smoothScrollBy(firstTop - extraScroll, SCROLL_DURATION);
				mLastSeenPosition = firstPos;

				if (firstPos > mTargetPosition) {
					mHandler.postDelayed(mScroller, SCROLL_DURATION);
				}
				break;
			case DIR_DOWN:
				int lastPos = firstPos + mGrid.getChildCount() - 1;
				// With no children there is nothing to measure, so the run stops.
				if (mGrid.getChildCount() - 1 < 0) {
					break;
				} else if (lastPos == mLastSeenPosition) {
					mHandler.postDelayed(mScroller, 20);
					break;
				}
				View lastView = mGrid.getChildAt(lastPos - firstPos);
				int lastHeight = lastView.getHeight();
				int lastTop = lastView.getTop();
				// Space from the last child's top to the grid bottom; subtracting it from the
				// child height brings the child's bottom flush with the grid bottom.
				int listBottom = mGrid.getHeight() - lastTop;
				int extraScroll2 = lastPos < mGrid.getAdapter().getCount() - 1 ? mExtraScroll : mGrid.getPaddingBottom();

				mGrid.smoothScrollBy(lastHeight - listBottom + extraScroll2, SCROLL_DURATION);
				mLastSeenPosition = lastPos;

				if (lastPos < mTargetPosition) {
					mHandler.postDelayed(mScroller, SCROLL_DURATION);
				}
				break;
			}
		}
	};

	/**
	 * Scroll to a position. If the grid doesn't move within a certain amount of time,
	 * it'll recursively check the position and scroll again.
	 * 
	 * @param position target adapter position
	 */
	public void scrollToPosition(int position) {
		mTargetPosition = position;
		// Cleared so the first run is never taken for a stalled scroll.
		mLastSeenPosition = -1;
		// Check if we need to scroll up or down
		if (position < mGrid.getFirstVisiblePosition()) {
			mDirection = DIR_UP;
		} else if (position > mGrid.getLastVisiblePosition()) {
			mDirection = DIR_DOWN;
		} else {
			// The target is already visible, so nothing is posted.
			return;
		}
		// This posts the runnable to the mHandler, so it'll wait for the event loop to handle it.
		mHandler.post(mScroller);
	}

}
