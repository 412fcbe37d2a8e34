package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current one filled; it can also turn the pager's pages
 * every delay (looping from the last page to the first) between startPagerTask and stopPagerTask.
 */
public class LoopCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler mHandler = new Handler();
	private ViewPager mPager;
	private int mCurrent;
	private long mDelay = 3000;
	private final Runnable mTask = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 1)
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
			mHandler.postDelayed(this, mDelay);
		}
	};

	public LoopCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		mPager.addOnPageChangeListener(this);
		mCurrent = pager.getCurrentItem();
		invalidate();
	}

	public void setDelayTime(long delay) {
		mDelay = delay;
	}

	public void startPagerTask() {
		mHandler.removeCallbacks(mTask);
		if (mPager != null)
			mHandler.postDelayed(mTask, mDelay);
	}

	public void stopPagerTask() {
		mHandler.removeCallbacks(mTask);
	}

	private int getCount() {
		return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
	}

	/** As wide as it is let be (the dots are centred), as high as a dot (4dp radius) with the padding. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (8 * getResources().getDisplayMetrics().density + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0)
			return;
		float radius = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
		float step = radius * 4;
		float x = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrent ? 0xFF888888 : 0xFFDDDDDD); // grey on the light page under the banner
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, mPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
