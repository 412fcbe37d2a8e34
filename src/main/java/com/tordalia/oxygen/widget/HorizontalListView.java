/*
 * Lays out adapter views left to right from a single offset, mScrollX, kept within 0..mMaxX. Each
 * layout pass recycles all children and re-measures every item's width when data, count or bounds
 * changed. It then adds back only the items that overlap the visible width. A GestureDetector
 * moves mScrollX on drags and starts the Scroller on flings, which computeScroll reads each frame.
 * Every change requests a new layout, and each child carries its adapter position as a tag so taps
 * map back to items.
 */
package com.tordalia.oxygen.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out left to right that scrolls and flings sideways; a tap calls the item click
 * listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mScrollX;
	private int mMaxX;
	/**
	 * Measured width of each adapter item, indexed by position; rebuilt in onLayout.
	 */
	private int[] mWidths = new int[0];
	/**
	 * Starts true so the first layout measures all items, and scrollPositon waits on it.
	 */
	private boolean mDataChanged = true;
	/**
	 * Position asked for before widths were known, applied at the next measuring layout; -1 when
	 * none is pending.
	 */
	private int mPendingPosition = -1;
	/**
	 * Views taken out of layout and handed back to the adapter as convert views; emptied at the
	 * end of onLayout.
	 */
	private final List<View> mRecycled = new ArrayList<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling. Returning true lets the detector receive the rest
				// of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the finger's movement since the last event, positive when it moves left,
				// so the offset grows as the content slides left.
				scrollToX(mScrollX + (int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a leftward fling has negative vx but must increase
				// the offset. The Scroller is bounded to 0..mMaxX.
				mScroller.fling(mScrollX, 0, (int) -vx, 0, 0, mMaxX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only the x range is compared, and the first child covering the tap wins.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = positionOf(child);
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	private int positionOf(View child) {
		// Reads the position that obtainView stored on the child.
		return (Integer) child.getTag(com.tordalia.network.R.id.horizontallistview);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left edge and forces a full re-measure.
		mScrollX = 0;
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		scrollPositon(position);
	}

	/** Scrolls so that the item at position starts at the left edge (as far as the list goes). */
	public void scrollPositon(int position) {
		// The offset cannot be computed before widths are measured, so the position waits for
		// onLayout.
		if (mDataChanged) {
			mPendingPosition = position;
			requestLayout();
			return;
		}
		scrollToX(offsetOf(position));
	}

	/** The left edge of the item at position, from the measured widths. */
	private int offsetOf(int position) {
		int x = 0;
		// Sums the widths of the items before position; a position past the count gives the total
		// width. Example: widths 100, 120, 80 and position 2 give 220.
		for (int i = 0; i < position && i < mWidths.length; i++) {
			x += mWidths[i];
		}
		return x;
	}

	private void scrollToX(int x) {
		// Example: with mMaxX 300, x -20 becomes 0 and x 350 becomes 300.
		mScrollX = Math.max(0, Math.min(x, mMaxX));
		requestLayout();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			// Keeps frames coming until the fling ends.
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event even when a child handled it, so a drag that starts on a
		// child still scrolls.
		return mGesture.onTouchEvent(ev) || handled;
	}

	private View obtainView(int position) {
		// Reuses the most recently recycled view, if there is one.
		View convert = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
		View v = mAdapter.getView(position, convert, this);
		v.setTag(com.tordalia.network.R.id.horizontallistview, position);
		LayoutParams lp = v.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// A width from layout params is exact; otherwise the item chooses its own width.
		int wSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// A positive height is exact, match_parent fills the inner height, and anything else may
		// be at most that tall.
		int hSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(Math.max(h, 0), lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		v.measure(wSpec, hSpec);
		// Added during layout without triggering another requestLayout.
		addViewInLayout(v, -1, lp, true);
		return v;
	}

	/** With no height of its own (wrap_content), as tall as its tallest row. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With an exact height or no adapter, the default measure stands.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || mAdapter == null) {
			return;
		}
		int h = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Every item is built and measured to find the tallest, and the views are kept in
			// mRecycled for reuse.
			View v = mAdapter.getView(i, mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1), this);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			h = Math.max(h, v.getMeasuredHeight());
			mRecycled.add(v);
		}
		setMeasuredDimension(getMeasuredWidth(), resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// All current children become recycling candidates before the row is rebuilt.
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		int width = right - left;
		// Widths are re-measured when data changed, the count no longer matches or the bounds
		// changed.
		if (mDataChanged || mWidths.length != count || changed) {
			mWidths = new int[count];
			int total = 0;
			for (int i = 0; i < count; i++) {
				View v = obtainView(i);
				mWidths[i] = v.getMeasuredWidth();
				total += mWidths[i];
				// Only the measurement is wanted here, so the view goes straight back to
				// recycling.
				removeViewInLayout(v);
				mRecycled.add(v);
			}
			// Example: widths summing to 900 in a 600-wide view with no padding give mMaxX 300.
			mMaxX = Math.max(0, total - width + getPaddingLeft() + getPaddingRight());
			mScrollX = Math.min(mScrollX, mMaxX);
			mDataChanged = false;
			if (mPendingPosition >= 0) {
				mScrollX = Math.min(offsetOf(mPendingPosition), mMaxX);
				mPendingPosition = -1;
			}
		}
		int x = getPaddingLeft() - mScrollX;
		// x starts at the left padding minus the offset. Items wholly left of the edge are
		// skipped, and the loop stops once x reaches the right edge.
		for (int i = 0; i < count && x < width; i++) {
			if (x + mWidths[i] > 0) {
				View v = obtainView(i);
				v.layout(x, getPaddingTop(), x + v.getMeasuredWidth(), getPaddingTop() + v.getMeasuredHeight());
			}
			x += mWidths[i];
		}
		// Views not reused in this pass are dropped.
		mRecycled.clear();
	}
}
