/*
 * Picks one of an adapter's numbers on a vertical wheel. Touches go through a GestureDetector.
 * Drags, and each frame of a Scroller run, end in doScroll, which adds pixels to mScrollOffset and
 * moves mCurrentItem by whole item heights; setCurrentItem reports each move to the listeners.
 * When a touch ends with no fling running, or when a fling finishes, justify starts a short scroll
 * to the nearest item, and computeScroll drives both kinds of scroll frame by frame. onDraw paints
 * the items around mCurrentItem, shifted by mScrollOffset.
 */
package com.tordalia.oxygen.xthird.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tordalia.oxygen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the current item sits in the middle (with the label after it)
 * between its neighbours. Dragging or flinging turns the wheel, which then settles on the
 * nearest item; every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

	private NumericWheelAdapter mAdapter;
	/**
	 * An index into the adapter, not the value it shows.
	 */
	private int mCurrentItem;
	private boolean mCyclic;
	private String mLabel;
	/**
	 * How many rows the measured height holds. onDraw paints one extra row above and below so rows
	 * scrolling in are not blank.
	 */
	private int mVisibleItems;
	private final Paint mItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	/** How far the wheel has been turned past the current item, in pixels (down is positive). */
	private int mScrollOffset;
	/**
	 * The Scroller position already fed to doScroll. The Scroller gives absolute positions, so
	 * only the change since the last frame is applied.
	 */
	private int mLastScrollY;
	/**
	 * True while the Scroller runs a settle started by justify rather than a fling, so its end
	 * clears the offset instead of justifying again.
	 */
	private boolean mJustifying;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float defSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OFWheelView);
		mItemPaint.setColor(a.getColor(R.styleable.OFWheelView_itemtextColor, 0xFF999999));
		mValuePaint.setColor(a.getColor(R.styleable.OFWheelView_valustextColor, 0xFF222222));
		float size = a.getDimension(R.styleable.OFWheelView_itemtextsize, defSize);
		mVisibleItems = a.getInt(R.styleable.OFWheelView_visibleItems, 5);
		a.recycle();
		mItemPaint.setTextSize(size);
		mValuePaint.setTextSize(size);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(0xFFCCCCCC);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				mJustifying = false;
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dy is the finger's movement since the last event, positive when moving up, so
				// dragging up advances to later items.
				doScroll((int) dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				mLastScrollY = 0;
				// A fling starts from 0 with practically no bounds. Its velocity is negated to
				// match onScroll's sign, and computeScroll feeds each step to doScroll.
				mScroller.fling(0, 0, 0, (int) -vy, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		// Keeps the current index inside the new range; an empty adapter leaves it at 0.
		if (mCurrentItem >= adapter.getItemsCount()) {
			mCurrentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		mScrollOffset = 0;
		invalidate();
	}

	public NumericWheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wraps in either direction. For example, with 10 items, -1 becomes 9 and 12 becomes
			// 2.
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int itemHeight() {
		// Each row is twice the text size tall; onMeasure, doScroll, justify and onDraw use this
		// height.
		return (int) (mValuePaint.getTextSize() * 2);
	}

	private void doScroll(int delta) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int h = itemHeight();
		mScrollOffset += delta;
		// Whole rows passed, truncated toward zero. For example, h 36 and offset 80 give 2 steps
		// and leave 8.
		int steps = mScrollOffset / h;
		int target = mCurrentItem + steps;
		if (!mCyclic) {
			// The ends stop the wheel half an item past them.
			if (target < 0) {
				steps = -mCurrentItem;
				// For example, at item 1 with h 36, the offset can go no lower than -36 - 18 =
				// -54; after one step back to item 0, at least -18 remains.
				mScrollOffset = Math.max(mScrollOffset, steps * h - h / 2);
			} else if (target >= count) {
				steps = count - 1 - mCurrentItem;
				mScrollOffset = Math.min(mScrollOffset, steps * h + h / 2);
			}
		}
		if (steps != 0) {
			// Keeps only the remainder within the row once the current item moves.
			mScrollOffset -= steps * h;
			// On a cyclic wheel the target can pass either end; setCurrentItem wraps it.
			setCurrentItem(mCurrentItem + steps);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = mGesture.onTouchEvent(event);
		int action = event.getAction();
		// A fling still running settles itself when it finishes in computeScroll, so only a plain
		// drag is justified here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			justify();
		}
		return handled || super.onTouchEvent(event);
	}

	/** Settles the wheel on the nearest item. */
	private void justify() {
		int h = itemHeight();
		// Past half a row the wheel goes on to the neighbouring row; otherwise it goes back. For
		// example, with h 36, offset 20 heads for 36 and offset 10 heads for 0.
		int target = Math.abs(mScrollOffset) > h / 2 ? (mScrollOffset > 0 ? h : -h) : 0;
		if (!mCyclic && mAdapter != null
				&& ((mCurrentItem == 0 && target < 0) || (mCurrentItem == mAdapter.getItemsCount() - 1 && target > 0))) {
			// At a non-cyclic end there is no neighbour, so the wheel settles back on the current
			// row.
			target = 0;
		}
		if (mScrollOffset == target) {
			mScrollOffset = 0;
			invalidate();
			return;
		}
		mJustifying = true;
		mLastScrollY = 0;
		// Scrolls the remaining distance in 200 ms. Reaching a full row carries doScroll over to
		// the next item.
		mScroller.startScroll(0, 0, 0, target - mScrollOffset, 200);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int y = mScroller.getCurrY();
			doScroll(y - mLastScrollY);
			mLastScrollY = y;
			if (mScroller.isFinished()) {
				if (mJustifying) {
					mJustifying = false;
					// The settle ends on a row boundary, so any leftover offset is rounding and is
					// cleared.
					mScrollOffset = 0;
					invalidate();
				} else {
					// A finished fling is followed by a settle.
					justify();
				}
			} else {
				// Asks for the next frame, which calls computeScroll again.
				postInvalidate();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = itemHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		int w = (int) (mValuePaint.measureText("0000") * 2) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// Half of ascent plus descent, usually negative; subtracting it from y centres the text on
		// a row's middle.
		float baseline = (mValuePaint.descent() + mValuePaint.ascent()) / 2;
		// One row more than half the visible count on each side, so edge rows are drawn as they
		// scroll in. For example, 5 visible rows give rows -3 to 3.
		int half = mVisibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index < 0 || index >= count) {
				if (!mCyclic) {
					continue;
				}
				index = ((index % count) + count) % count;
			}
			float y = centerY + i * h - mScrollOffset - baseline;
			canvas.drawText(mAdapter.getItem(index), centerX, y, i == 0 ? mValuePaint : mItemPaint);
		}
		// The two lines frame the middle row that holds the current item.
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, mLinePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, mLinePaint);
		if (mLabel != null) {
			float valueWidth = mValuePaint.measureText(mAdapter.getItem(mCurrentItem));
			// The shared paint is switched to left alignment only for the label and restored right
			// after, because item drawing needs centre alignment.
			mValuePaint.setTextAlign(Paint.Align.LEFT);
			// The label starts 4 pixels after the right edge of the centred value.
			canvas.drawText(mLabel, centerX + valueWidth / 2 + 4, centerY - baseline, mValuePaint);
			mValuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}
}
