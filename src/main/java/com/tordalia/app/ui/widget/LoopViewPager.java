package com.tordalia.app.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can turn its pages by itself: every interval it moves to the next page and
 * from the last back to the first. A touch pauses the turning until the finger is lifted.
 */
public class LoopViewPager extends ViewPager {

	private static final long DEFAULT_INTERVAL = 3000;
	private final Handler mHandler = new Handler();
	private long mInterval = DEFAULT_INTERVAL;
	private boolean mAuto;
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1)
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), getCurrentItem() + 1 < adapter.getCount());
			mHandler.postDelayed(this, mInterval);
		}
	};

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		startAutoScroll(mInterval);
	}

	public void startAutoScroll(long interval) {
		mInterval = interval;
		mAuto = true;
		mHandler.removeCallbacks(mNext);
		mHandler.postDelayed(mNext, mInterval);
	}

	public void stopAutoScroll() {
		mAuto = false;
		mHandler.removeCallbacks(mNext);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAuto) {
			mHandler.removeCallbacks(mNext);
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
				mHandler.postDelayed(mNext, mInterval);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
