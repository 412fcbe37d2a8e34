/*
 * One horizontal offset, mOffset, is the content pane's left edge. showActions and showContent set
 * mActionsShown, then slide toward openOffset() or toward 0. The slide runs on a Scroller:
 * computeScroll copies each step into mOffset and requests layout. onLayout then places the
 * content at that offset and keeps the actions pane fixed at the left. While the actions are
 * shown, touches on the content strip are taken here instead of by the children.
 */
package com.tordalia.oxygen.xthird.actioncontent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tordalia.oxygen.R;

/**
 * Two panes side by side: the actions pane on the left and the content pane over it. With the
 * actions shown, the content slides right and leaves a strip of "spacing" pixels in view; a tap
 * on that strip brings the content back. Panes come from actions_layout/content_layout, else
 * the children with ids actions/content, else the first two children.
 */
public class ActionsContentView extends ViewGroup {

	private View mActions, mContent;
	private int mSpacing;
	private int mActionsSpacing;
	private int mFlingDuration;
	/**
	 * Left edge of the content pane in pixels: 0 when the content covers everything, openOffset()
	 * when the actions are shown, and values between during a slide.
	 */
	private int mOffset;
	private boolean mActionsShown;
	private final Scroller mScroller;

	public ActionsContentView(Context context) {
		this(context, null);
	}

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		float dp = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionsContentView);
		mSpacing = a.getDimensionPixelSize(R.styleable.ActionsContentView_spacing, (int) (50 * dp));
		mActionsSpacing = a.getDimensionPixelSize(R.styleable.ActionsContentView_actions_spacing, 0);
		mFlingDuration = a.getInteger(R.styleable.ActionsContentView_fling_duration, 250);
		int actionsLayout = a.getResourceId(R.styleable.ActionsContentView_actions_layout, 0);
		int contentLayout = a.getResourceId(R.styleable.ActionsContentView_content_layout, 0);
		a.recycle();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (actionsLayout != 0) {
			mActions = inflater.inflate(actionsLayout, this, false);
			addView(mActions);
		}
		if (contentLayout != 0) {
			mContent = inflater.inflate(contentLayout, this, false);
			addView(mContent);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Panes inflated from layout attributes in the constructor win. Otherwise the ids are
		// looked up, and child positions are the last fallback.
		if (mActions == null) {
			mActions = findViewById(R.id.actions) != null ? findViewById(R.id.actions) : getChildAt(0);
		}
		if (mContent == null) {
			mContent = findViewById(R.id.content) != null ? findViewById(R.id.content) : getChildAt(1);
		}
		if (mContent != null) {
			// Moves the content to the end of the child list so it is drawn over the actions pane.
			mContent.bringToFront();
		}
	}

	public boolean isActionsShown() {
		return mActionsShown;
	}

	public void showActions() {
		mActionsShown = true;
		slideTo(openOffset());
	}

	public void showContent() {
		mActionsShown = false;
		slideTo(0);
	}

	public void toggleActions() {
		if (mActionsShown) {
			showContent();
		} else {
			showActions();
		}
	}

	private int openOffset() {
		// A 1080 px view with 150 px spacing stops the content at 930 px. The result is 0 when the
		// spacing exceeds the width.
		return Math.max(0, getWidth() - mSpacing);
	}

	private void slideTo(int target) {
		mScroller.forceFinished(true);
		// Before the first layout the width is 0, so the target is stored directly. onSizeChanged
		// then recomputes it from mActionsShown.
		if (getWidth() == 0) {
			mOffset = target;
			requestLayout();
			return;
		}
		mScroller.startScroll(mOffset, 0, target - mOffset, 0, mFlingDuration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			requestLayout();
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a down event on the visible content strip is taken from the children; the rest of
		// that gesture goes to onTouchEvent.
		return mActionsShown && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() >= mOffset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mActionsShown && ev.getX() >= mOffset) {
			// Down and move events on the strip are consumed to keep the gesture here; only the
			// release slides the content back.
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				showContent();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		if (mActions != null) {
			// The actions pane is narrowed by the spacing strip and by actions_spacing, so it fits
			// in the area the content uncovers.
			mActions.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mSpacing - mActionsSpacing), MeasureSpec.EXACTLY), hSpec);
		}
		if (mContent != null) {
			mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mOffset = mActionsShown ? openOffset() : 0;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mActions != null) {
			mActions.layout(0, 0, mActions.getMeasuredWidth(), mActions.getMeasuredHeight());
		}
		if (mContent != null) {
			mContent.layout(mOffset, 0, mOffset + mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
		}
	}
}
