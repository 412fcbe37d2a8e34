/*
 * Overrides setFastScrollEnabled without calling super, so the call switches this class's own
 * index bar on or off. dispatchDraw draws the bar after the list's children. It splits the padded
 * height into equal slots, one for each section of the sticky adapter. A down event in the
 * rightmost mBarWidth pixels starts a gesture on the bar. Each later event of that gesture maps
 * its y to a slot and selects that section's first row.
 */
package com.tordalia.oxygen.xthird.indexsticklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

/**
 * A sticky-header list with an index bar down its right edge: the adapter's sections (it must
 * be a SectionIndexer) drawn top to bottom; touching a letter jumps to its section. The bar is
 * the list's fast scroll: shown while fast scroll is enabled and the list is not in search mode.
 */
public class IndexerHeadersListView extends StickyListHeadersListView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBarWidth;
	private boolean mIndexEnabled;
	private boolean mInSearchMode;
	/**
	 * Set on ACTION_DOWN and kept for the whole gesture. A finger that starts on the bar keeps
	 * scrubbing the index even after it drifts left of the bar.
	 */
	private boolean mTouchingBar;

	public IndexerHeadersListView(Context context) {
		this(context, null);
	}

	public IndexerHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = context.getResources().getDisplayMetrics().density;
		mBarWidth = 24 * dp;
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * dp);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		mIndexEnabled = enabled;
		invalidate();
	}

	public void setInSearchMode(boolean inSearchMode) {
		mInSearchMode = inSearchMode;
		invalidate();
	}

	private Object[] sections() {
		StickyListHeadersAdapter a = getStickyAdapter();
		Object[] s = a instanceof SectionIndexer ? ((SectionIndexer) a).getSections() : null;
		// A non-indexing adapter or a null section array yields an empty array, so callers can
		// rely on length.
		return s == null ? new Object[0] : s;
	}

	private boolean barShown() {
		return mIndexEnabled && !mInSearchMode && sections().length > 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!barShown()) {
			return;
		}
		Object[] s = sections();
		float top = getPaddingTop(), h = (getHeight() - top - getPaddingBottom()) / s.length;
		float x = getWidth() - mBarWidth / 2;
		for (int i = 0; i < s.length; i++) {
			// Centres each label in its slot: with a 24 px slot and 12 px text, the baseline sits
			// at 18 − 2 = 16 px into the slot.
			canvas.drawText(String.valueOf(s[i]), x, top + h * i + (h + mPaint.getTextSize()) / 2 - 2, mPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (barShown() && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= getWidth() - mBarWidth) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouchingBar = barShown() && ev.getX() >= getWidth() - mBarWidth;
		}
		if (!mTouchingBar) {
			return super.onTouchEvent(ev);
		}
		Object[] s = sections();
		float top = getPaddingTop(), h = (getHeight() - top - getPaddingBottom()) / (float) s.length;
		// Clamped so touches above or below the bar pick the first or last section. With 26
		// sections over 520 px and no top padding, y = 130 gives slot 6.
		int section = Math.max(0, Math.min(s.length - 1, (int) ((ev.getY() - top) / h)));
		int position = ((SectionIndexer) getStickyAdapter()).getPositionForSection(section);
		if (position >= 0) {
			// Indexer positions count adapter rows only, so the list's header views are added.
			setSelection(position + getHeaderViewsCount());
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouchingBar = false;
		}
		return true;
	}
}
