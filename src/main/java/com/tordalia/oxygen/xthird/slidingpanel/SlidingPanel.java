package com.tordalia.oxygen.xthird.slidingpanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.tordalia.oxygen.R;

/**
 * A panel with a handle that slides its content open and shut from one side of its parent.
 * The handle and content are the views named by the handle/content attributes, else the
 * first two children; position (top 0, bottom 1, left 2, right 3) is the side it hangs from,
 * the handle facing away from that side. A tap on the handle toggles it.
 */
public class SlidingPanel extends LinearLayout {

	public static final int TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3;

	public interface OnPanelListener {
		public void onPanelClosed(SlidingPanel panel);

		public void onPanelOpened(SlidingPanel panel);
	}

	private int mPosition;
	private int mDuration;
	private int mHandleId, mContentId;
	private Drawable mOpenedHandle, mClosedHandle;
	private View mHandle, mContent;
	private boolean mIsOpen = true;
	private Interpolator mInterpolator = new LinearInterpolator();
	private OnPanelListener mListener;

	public SlidingPanel(Context context) {
		this(context, null);
	}

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel);
		mDuration = a.getInteger(R.styleable.SlidingPanel_animationDuration, 750);
		mPosition = a.getInteger(R.styleable.SlidingPanel_position, BOTTOM);
		mHandleId = a.getResourceId(R.styleable.SlidingPanel_handle, 0);
		mContentId = a.getResourceId(R.styleable.SlidingPanel_content, 0);
		mOpenedHandle = a.getDrawable(R.styleable.SlidingPanel_openedHandle);
		mClosedHandle = a.getDrawable(R.styleable.SlidingPanel_closedHandle);
		a.recycle();
		setOrientation(mPosition == TOP || mPosition == BOTTOM ? VERTICAL : HORIZONTAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = mHandleId != 0 ? findViewById(mHandleId) : getChildAt(0);
		mContent = mContentId != 0 ? findViewById(mContentId) : getChildAt(1);
		if (mHandle == null || mContent == null) {
			return;
		}
		// The handle faces away from the side the panel hangs from.
		removeView(mHandle);
		removeView(mContent);
		if (mPosition == TOP || mPosition == LEFT) {
			addView(mContent);
			addView(mHandle);
		} else {
			addView(mHandle);
			addView(mContent);
		}
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!mIsOpen, true);
			}
		});
		updateHandle();
	}

	public void setOnPanelListener(OnPanelListener listener) {
		mListener = listener;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	/**
	 * Opens or shuts the panel, with the slide animation when animate is set; the listener is
	 * told once the panel has its new state.
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (mContent == null || (open == mIsOpen && mContent.getVisibility() == (open ? VISIBLE : GONE))) {
			return false;
		}
		mIsOpen = open;
		if (!animate || mContent.getWidth() == 0) {
			mContent.setVisibility(open ? VISIBLE : GONE);
			finish();
			return true;
		}
		int w = mContent.getWidth(), h = mContent.getHeight();
		int dx = mPosition == LEFT ? -w : mPosition == RIGHT ? w : 0;
		int dy = mPosition == TOP ? -h : mPosition == BOTTOM ? h : 0;
		TranslateAnimation anim = open ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy);
		anim.setDuration(mDuration);
		anim.setInterpolator(open ? mInterpolator : new LinearInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				mContent.setVisibility(mIsOpen ? VISIBLE : GONE);
				finish();
			}
		});
		mContent.setVisibility(VISIBLE);
		mContent.startAnimation(anim);
		return true;
	}

	private void finish() {
		updateHandle();
		if (mListener != null) {
			if (mIsOpen) {
				mListener.onPanelOpened(this);
			} else {
				mListener.onPanelClosed(this);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void updateHandle() {
		Drawable d = mIsOpen ? mOpenedHandle : mClosedHandle;
		if (mHandle != null && d != null) {
			mHandle.setBackgroundDrawable(d);
		}
	}
}
