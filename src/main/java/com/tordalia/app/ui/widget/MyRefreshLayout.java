package com.tordalia.app.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh layouts.
 */
public class MyRefreshLayout {

	/**
	 * A SwipeRefreshLayout that leaves mostly sideways drags to its children (pagers, banners)
	 * and starts a refresh only on a downward pull.
	 */
	public static class MySwipeRefreshLayout extends SwipeRefreshLayout {
		private final int mTouchSlop;
		private float mStartX, mStartY;

		public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mStartX = ev.getX();
				mStartY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				float dx = Math.abs(ev.getX() - mStartX), dy = Math.abs(ev.getY() - mStartY);
				if (dx > mTouchSlop && dx > dy)
					return false;
			}
			return super.onInterceptTouchEvent(ev);
		}
	}
}
