/*
 * The constructor reads the handle and content ids, the orientation and the tap and animation
 * flags. onFinishInflate resolves the two views and makes a handle click call animateOpen or
 * animateClose. Every public open or close call goes through setOpened. setOpened records the new
 * state first, then either sets the content's visibility at once or runs a 250 ms slide that sets
 * the final visibility when it ends.
 */
package com.tordalia.oxygen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.tordalia.oxygen.R;

/**
 * A drawer whose handle stays out while its content slides in and out beside it (below the
 * handle when vertical, right of it when horizontal). A tap on the handle toggles it.
 * Handle and content are the views named by ohandle/ocontent, else the first two children.
 */
public class OutSlidingDrawer extends LinearLayout {

	private int mHandleId, mContentId;
	private View mHandle, mContent;
	/**
	 * Starts true, and no code here sets the content's visibility at construction, so the drawer
	 * counts as open from the start.
	 */
	private boolean mOpened = true;
	private boolean mAllowSingleTap = true;
	private boolean mAnimateOnClick = true;

	public OutSlidingDrawer(Context context) {
		this(context, null);
	}

	public OutSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OutSlidingDrawer);
		mHandleId = a.getResourceId(R.styleable.OutSlidingDrawer_ohandle, 0);
		mContentId = a.getResourceId(R.styleable.OutSlidingDrawer_ocontent, 0);
		setOrientation(a.getInt(R.styleable.OutSlidingDrawer_orientation, VERTICAL));
		mAllowSingleTap = a.getBoolean(R.styleable.OutSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.OutSlidingDrawer_animateOnClick, true);
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// A zero id means the attribute was absent, so the first child is the handle and the
		// second the content. Either view is null if there are too few children.
		mHandle = mHandleId != 0 ? findViewById(mHandleId) : getChildAt(0);
		mContent = mContentId != 0 ? findViewById(mContentId) : getChildAt(1);
		if (mHandle != null) {
			mHandle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAllowSingleTap) {
						if (mOpened) {
							animateClose();
						} else {
							animateOpen();
						}
					}
				}
			});
		}
	}

	public boolean isOpened() {
		return mOpened;
	}

	public void open() {
		setOpened(true, false);
	}

	public void close() {
		setOpened(false, false);
	}

	public void animateOpen() {
		setOpened(true, mAnimateOnClick);
	}

	public void animateClose() {
		setOpened(false, mAnimateOnClick);
	}

	public void toggle() {
		setOpened(!mOpened, false);
	}

	private void setOpened(final boolean open, boolean animate) {
		mOpened = open;
		if (mContent == null) {
			return;
		}
		// A content width of 0 means it has not been laid out or is GONE, so there is nothing to
		// slide.
		if (!animate || mContent.getWidth() == 0) {
			mContent.setVisibility(open ? VISIBLE : GONE);
			return;
		}
		boolean vertical = getOrientation() == VERTICAL;
		// The slide covers the content's full size along the layout axis: vertical content 300 px
		// tall closes by moving from dy 0 to dy 300.
		int dx = vertical ? 0 : mContent.getWidth(), dy = vertical ? mContent.getHeight() : 0;
		TranslateAnimation anim = open ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy);
		anim.setDuration(250);
		anim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Reads mOpened rather than the captured flag, so a state change during the slide
			// decides the final visibility.
			public void onAnimationEnd(Animation animation) {
				mContent.setVisibility(mOpened ? VISIBLE : GONE);
			}
		});
		// Made visible first so an opening slide is drawn; a closing one stays visible until
		// onAnimationEnd hides it.
		mContent.setVisibility(VISIBLE);
		mContent.startAnimation(anim);
	}
}
