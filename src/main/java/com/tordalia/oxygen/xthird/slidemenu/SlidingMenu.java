/*
 * All motion runs through mOffset, which setOffset clamps to 0..menuWidth() before it requests
 * layout and a redraw. showMenu and showContent record mMenuShowing. They then jump straight to
 * the target or start a 250 ms Scroller, whose steps computeScroll passes to setOffset. A drag
 * changes the offset directly. On release, fling speed or position picks showMenu or showContent.
 * onLayout places both children from the offset, and drawChild uses it to paint the menu's dimming
 * and the content's shadow.
 */
package com.tordalia.oxygen.xthird.slidemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A menu behind the content: opening slides the content right until only "behind offset"
 * pixels of it show, uncovering the menu on the left. The content can be dragged open and shut
 * (from its left margin or anywhere, by touch mode); a tap on the content closes an open menu.
 * The content edge casts the shadow drawable and the menu fades in by the fade degree.
 */
public class SlidingMenu extends ViewGroup {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View mMenu, mContent;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree = 0.33f;
	private float mBehindScrollScale = 0.33f;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;

	/** Distance the content has moved right: 0 closed, menuWidth() open. */
	private int mOffset;
	private boolean mMenuShowing;
	private final Scroller mScroller;
	private final int mTouchSlop;
	/**
	 * A 48 dp strip at the left edge; in margin touch mode only drags that start there can open
	 * the menu.
	 */
	private final int mMarginWidth;
	private VelocityTracker mVelocity;
	private float mDownX, mLastX;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMarginWidth = (int) (48 * context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(mContent);
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// Index 0 puts the menu first in drawing order, so the content is drawn over it.
		addView(mMenu, 0);
	}

	public void setBehindOffset(int px) {
		mBehindOffset = px;
		requestLayout();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset((int) getResources().getDimension(resId));
	}

	public void setShadowWidth(int px) {
		mShadowWidth = px;
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		setShadowWidth((int) getResources().getDimension(resId));
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	/** How far the menu moves along with the content: 0 keeps it still, 1 moves it as much. */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		mMenuShowing = true;
		slideTo(menuWidth(), animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mMenuShowing = false;
		slideTo(0, animate);
	}

	/** There is only the menu on the left, so the secondary side is the content. */
	public void showSecondaryMenu() {
		showContent();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int menuWidth() {
		// A 720 px wide view with a 120 px behind offset gives a 600 px menu, which is also the
		// open offset.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void slideTo(int target, boolean animate) {
		mScroller.forceFinished(true);
		// Jumps when animation is off or the view has no width yet; onSizeChanged later recomputes
		// the offset from mMenuShowing.
		if (!animate || getWidth() == 0) {
			setOffset(target);
			return;
		}
		mScroller.startScroll(mOffset, 0, target - mOffset, 0, 250);
		invalidate();
	}

	private void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, menuWidth()));
		requestLayout();
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setOffset(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Re-anchors the offset to the new width, so an open menu still leaves mBehindOffset
		// pixels of content in view.
		mOffset = mMenuShowing ? menuWidth() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec), h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		if (mMenu != null) {
			mMenu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), hSpec);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		if (mMenu != null) {
			// The menu trails the content by the scroll scale. With menuWidth 600 and scale 0.33,
			// a closed menu sits at x = −198 and reaches 0 when fully open.
			int x = (int) ((mOffset - menuWidth()) * mBehindScrollScale);
			mMenu.layout(x, 0, x + mMenu.getMeasuredWidth(), h);
		}
		if (mContent != null) {
			mContent.layout(mOffset, 0, mOffset + mContent.getMeasuredWidth(), h);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		if (child == mMenu && mFadeDegree > 0 && menuWidth() > 0) {
			// The dimming lessens as the menu opens. Degree 0.33 gives alpha 84 when closed, 42
			// half open and 0 fully open.
			int alpha = (int) (mFadeDegree * 255 * (1 - mOffset / (float) menuWidth()));
			canvas.drawARGB(alpha, 0, 0, 0);
		} else if (child == mContent && mShadowDrawable != null && mShadowWidth > 0) {
			// The shadow fills the mShadowWidth pixels just left of the content's edge, over the
			// uncovered menu.
			mShadowDrawable.setBounds(mOffset - mShadowWidth, 0, mOffset, getHeight());
			mShadowDrawable.draw(canvas);
		}
		return more;
	}

	/** Whether a touch starting at x may begin a drag of the content. */
	private boolean canDragFrom(float x) {
		if (mMenuShowing) {
			// With the menu open, only touches on the visible strip of content may drag it back.
			return x >= mOffset;
		}
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN || (mTouchModeAbove == TOUCHMODE_MARGIN && x <= mMarginWidth);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			// A touch on the uncovered content of an open menu belongs to the menu.
			return mMenuShowing && ev.getX() >= mOffset;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture from the children only after horizontal movement passes the touch
			// slop, so taps still reach them.
			if (canDragFrom(mDownX) && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			// Returning false for a down that cannot start a drag declines the whole gesture.
			return canDragFrom(mDownX);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				mScroller.forceFinished(true);
				// Applies the change since the previous event, so clamping at either end does not
				// make the content lag when the finger turns back.
				setOffset(mOffset + (int) (ev.getX() - mLastX));
			}
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mVelocity.computeCurrentVelocity(1000);
				float vx = mVelocity.getXVelocity();
				// A fling faster than 500 px/s decides by its direction. A slower release decides
				// by position: offset 350 of 600 stays open.
				boolean open = Math.abs(vx) > 500 ? vx > 0 : mOffset > menuWidth() / 2;
				if (open) {
					showMenu();
				} else {
					showContent();
				}
			} else if (mMenuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
				// A tap without a drag on an open menu closes it; its down event was intercepted
				// because it landed on the content strip.
				showContent();
			}
			mDragging = false;
			mVelocity.recycle();
			mVelocity = null;
			return true;
		}
		return true;
	}
}
