/*
 * Base for full-screen popups that are shown as a drop-down under an anchor view. The constructor
 * asks the subclass for its content view and its initView setup before it creates the PopupWindow,
 * so subclass overrides run before the subclass constructor body. Clicks outside the popup dismiss
 * it and call onDismiss.
 */
package com.tordalia.client.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopUpWindow implements PopupWindow.OnDismissListener {

	Activity aty;
	protected PopupWindow popupWindow;

	public BasePopUpWindow(Activity activity) {
		this.aty = activity;
		View contentView = getContentView();
		// This runs inside the superclass constructor, so subclass fields set here must have no
		// initializers of their own, or those would overwrite the values afterwards.
		initView(contentView);
		popupWindow = new PopupWindow(contentView);
		popupWindow.setFocusable(true);
		// A non-null background is what lets the focusable popup close on an outside touch or the
		// back key, and the animation note below depends on it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(getAnimation());
		popupWindow.setOnDismissListener(this);
	}

	protected Activity getActivity() {
		return aty;
	}

	/**
	 * 获取布局
	 * 
	 * @return 布局
	 */
	protected abstract View getContentView();

	/**
	 * 初始化view
	 * 
	 * @param v
	 */
	protected void initView(View v) {

	}

	/**
	 * 获取动画 ,注意需要同时设置一个半透明背景图，否则动画没有效果
	 * 
	 * @return
	 */
	protected abstract int getAnimation();

	/**
	 * Closing also fires onDismiss, because the constructor registers this object as the dismiss
	 * listener.
	 */
	protected void dissmiss() {
		popupWindow.dismiss();
	}

	public void showLocation(View parent) {
		showLocation(parent, 0, 0);
	}

	public void showLocation(View parent, int x, int y) {
		// Places the popup below parent, shifted by x and y pixels; the no-offset overload passes
		// 0 and 0.
		popupWindow.showAsDropDown(parent, x, y);
	}
}
