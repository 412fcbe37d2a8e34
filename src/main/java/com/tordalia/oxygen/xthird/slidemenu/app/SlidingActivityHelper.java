package com.tordalia.oxygen.xthird.slidemenu.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.tordalia.oxygen.xthird.slidemenu.SlidingMenu;

/**
 * Does the sliding-menu work for an activity: the activity registers its content view (above)
 * and its menu view (behind), and in onPostCreate the helper puts both into a SlidingMenu in
 * the window: in place of the content view, or of the whole decor (action bar included) when
 * sliding the action bar is enabled.
 */
public class SlidingActivityHelper {

	private static final String KEY_MENU_OPEN = "SlidingActivityHelper.open";

	private final Activity mActivity;
	private SlidingMenu mSlidingMenu;
	private View mViewAbove;
	private View mViewBehind;
	private boolean mOnPostCreateCalled = false;
	/** Off by default: only the content view slides. */
	private boolean mEnableSlide = false;
	private boolean mOpenOnStart;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		mSlidingMenu = new SlidingMenu(mActivity);
		mOpenOnStart = savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_OPEN);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		if (mViewBehind == null || mViewAbove == null) {
			throw new IllegalStateException("Both setBehindContentView and setContentView must be called in onCreate");
		}
		mOnPostCreateCalled = true;
		ViewGroup target;
		View moved;
		if (mEnableSlide) {
			ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
			moved = decor.getChildAt(0);
			target = decor;
		} else {
			moved = mViewAbove;
			target = (ViewGroup) mViewAbove.getParent();
		}
		target.removeView(moved);
		mSlidingMenu.setContent(moved);
		target.addView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (mOpenOnStart) {
			mSlidingMenu.showMenu(false);
		} else {
			mSlidingMenu.showContent(false);
		}
	}

	/** Only honoured before onPostCreate. */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		if (mOnPostCreateCalled) {
			throw new IllegalStateException("enableSlidingActionBar must be called in onCreate.");
		}
		mEnableSlide = slidingActionBarEnabled;
	}

	public View findViewById(int id) {
		return mSlidingMenu != null ? mSlidingMenu.findViewById(id) : null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_MENU_OPEN, mSlidingMenu.isMenuShowing());
	}

	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		mViewAbove = v;
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mViewBehind = view;
		mSlidingMenu.setMenu(mViewBehind);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}
}
