// Stand-in for handmark PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase (library not served):
// wraps a scrollable view; pulling it past its start (or its end, where the XML attribute ptrMode allows:
// pullFromEnd or both) by more than 60dp and letting go shows the refreshing label and calls the refresh
// listener, until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int FROM_START = 1, FROM_END = 2;
	T mRefreshableView;
	final LoadingLayout mHeaderLayout, mFooterLayout;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mModes = FROM_START, mPulling;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("ptrMode".equals(attrs.getAttributeName(i))) mModes = parseMode(attrs.getAttributeValue(i));
		}
		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		mHeaderLayout.setVisibility(GONE);
		mFooterLayout.setVisibility(GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		addRefreshableView(mRefreshableView);
	}

	/** ptrMode as the library's attribute gives it: 0 disabled, 1 from start, 2 from end, 3 both, 4 manual only. */
	private static int parseMode(String value) {
		try {
			int mode = Integer.decode(value);
			return mode == 4 ? 0 : mode & 3;
		} catch (NumberFormatException e) {
			return "both".equals(value) ? 3 : value.startsWith("pullFromEnd") || value.startsWith("pullUp") ? 2 : value.startsWith("pull") ? 1 : 0;
		}
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Places the view and the two loading layouts; the default stacks header, view, footer. */
	protected void addRefreshableView(T view) {
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		// Both layouts are hidden at once, whereas the library scrolls the header or footer back
		// out of view.
		for (LoadingLayout layout : new LoadingLayout[] { mHeaderLayout, mFooterLayout }) {
			layout.setState(LoadingLayout.PULL);
			layout.setVisibility(GONE);
		}
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** Sets the texts of the header (start), the footer (end) or both. */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final LoadingLayout[] layouts = includeStart && includeEnd ? new LoadingLayout[] { mHeaderLayout, mFooterLayout }
				: includeStart ? new LoadingLayout[] { mHeaderLayout } : includeEnd ? new LoadingLayout[] { mFooterLayout } : new LoadingLayout[0];
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				for (LoadingLayout layout : layouts) layout.setLastUpdatedLabel(label);
			}

			public void setPullLabel(CharSequence label) {
				for (LoadingLayout layout : layouts) layout.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				for (LoadingLayout layout : layouts) layout.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				for (LoadingLayout layout : layouts) layout.setReleaseLabel(label);
			}
		};
	}

	/** Starts a pull once the finger has moved past the touch slop toward a side that may be pulled. */
	private void detectPull(MotionEvent event) {
		// Horizontal movement is not compared here. By default the library starts a pull only when
		// the vertical move is larger than the horizontal one.
		float dy = event.getY() - mDownY, slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (dy > slop && (mModes & FROM_START) != 0 && isReadyForPullStart()) mPulling = FROM_START;
		else if (dy < -slop && (mModes & FROM_END) != 0 && isReadyForPullEnd()) mPulling = FROM_END;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPulling = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && mPulling == 0) {
			detectPull(event);
		}
		return mPulling != 0;
	}

	/** Gets the gesture once intercepted, or from its start where the wrapped view left it unhandled. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPulling = 0;
			return (mModes & FROM_START) != 0 && isReadyForPullStart() || (mModes & FROM_END) != 0 && isReadyForPullEnd();
		}
		if (mPulling == 0 && event.getAction() == MotionEvent.ACTION_MOVE) detectPull(event);
		if (mPulling == 0) return true;
		LoadingLayout layout = mPulling == FROM_START ? mHeaderLayout : mFooterLayout;
		// This stub uses a fixed 60dp of finger travel, and the layout only appears rather than
		// following the finger. The library scrolls the header or footer in with the pull and
		// switches to release once it is fully shown.
		boolean past = Math.abs(event.getY() - mDownY) > 60 * getResources().getDisplayMetrics().density;
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			layout.setVisibility(VISIBLE);
			layout.setState(past ? LoadingLayout.RELEASE : LoadingLayout.PULL);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			int from = mPulling;
			mPulling = 0;
			if (past && event.getAction() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				layout.setVisibility(VISIBLE);
				layout.setState(LoadingLayout.REFRESHING);
				if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(this);
				else if (mOnRefreshListener2 != null && from == FROM_START) mOnRefreshListener2.onPullDownToRefresh(this);
				else if (mOnRefreshListener2 != null) mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				onRefreshComplete();
			}
		}
		return true;
	}
}
