/*
 * Lays out the first child that is not the spinner to fill the padded area, and places the spinner
 * by mOffset, above the top edge or below the bottom one. Touches pass through checkDrag until it
 * sees a pull. onTouchEvent then turns finger travel into mOffset and, on release, into
 * setRefreshing and the listener. While refreshing, no new pull starts.
 */
package evvirel.commons.ui.swipyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one scrolling child, in both directions: pulling down while the child is
 * at its top, or up while it is at its bottom, shows a spinner; released past the trigger
 * distance it stays and the listener gets onRefresh with the direction, until setRefreshing(false).
 */
public class SwipyRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(SwipyRefreshLayoutDirection direction);
	}

	private final ProgressBar mSpinner;
	private final int mTouchSlop;
	/**
	 * The distance the spinner must travel to trigger, 64dp; at density 2 that is 128px.
	 */
	private final int mTrigger;
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.TOP;
	private float mDownY;
	private boolean mDragging;
	/**
	 * How far the spinner has come in from its edge, in pixels: 0 when hidden, mTrigger while
	 * refreshing.
	 */
	private int mOffset;

	public SwipyRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTrigger = (int) (64 * getResources().getDisplayMetrics().density);
		mSpinner = new ProgressBar(context);
		mSpinner.setIndeterminate(true);
		mSpinner.setVisibility(GONE);
		addView(mSpinner);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows or hides the spinner without calling the listener. */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mOffset = refreshing ? mTrigger : 0;
		mSpinner.setVisibility(refreshing ? VISIBLE : GONE);
		requestLayout();
	}

	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			// The spinner is added in the constructor, so the scrolling child is the first other
			// child.
			if (getChildAt(i) != mSpinner) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		View target = getTarget();
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		// addView without params gave the spinner wrap-content params, so it keeps its natural
		// size.
		measureChild(mSpinner, widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
		}
		int sw = mSpinner.getMeasuredWidth();
		int sh = mSpinner.getMeasuredHeight();
		int left = (getMeasuredWidth() - sw) / 2;
		// At offset 0 a top spinner sits just above the view and a bottom one just below it; at
		// mTrigger its inner edge is 64dp in from that side.
		int top = mDirection == SwipyRefreshLayoutDirection.TOP ? mOffset - sh : getMeasuredHeight() - mOffset;
		mSpinner.layout(left, top, left + sw, top + sh);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkDrag(ev);
	}

	/** Follows a gesture until it becomes a pull: past the touch slop, with the child at its end. */
	private boolean checkDrag(MotionEvent ev) {
		View target = getTarget();
		if (!isEnabled() || mRefreshing || target == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// dy is measured from the down point, so the finger must pass the slop.
			// canScrollVertically(-1) being false means the child is already at its top;
			// canScrollVertically(1) being false means it is at its bottom.
			if (dy > mTouchSlop && !target.canScrollVertically(-1)) {
				startDrag(SwipyRefreshLayoutDirection.TOP);
			} else if (dy < -mTouchSlop && !target.canScrollVertically(1)) {
				startDrag(SwipyRefreshLayoutDirection.BOTTOM);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		// Once dragging, returning true takes the rest of the gesture away from the child.
		return mDragging;
	}

	private void startDrag(SwipyRefreshLayoutDirection direction) {
		mDirection = direction;
		mDragging = true;
		mSpinner.setVisibility(VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			// Claims an enabled DOWN the child did not take, so later moves still arrive here and
			// can start a pull.
			return checkDrag(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled() && !mRefreshing;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The offset is half the finger travel, capped at twice the trigger: at density 2,
			// 256px of travel reaches the 128px trigger, and the spinner stops moving at 256px.
			mOffset = (int) Math.min(Math.abs(dy) / 2, mTrigger * 2);
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			// Only a real release past the trigger refreshes; a cancel or a short pull hides the
			// spinner. The listener is called after setRefreshing(true), so it sees isRefreshing()
			// as true.
			boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP && mOffset >= mTrigger;
			setRefreshing(trigger);
			if (trigger && mListener != null) {
				mListener.onRefresh(mDirection);
			}
			break;
		}
		return true;
	}
}
