/*
 * Builds pressed-state view backgrounds at runtime. A lazily created singleton keeps the Context
 * it was first given and uses it to load resources. Each method wraps drawables in a
 * StateListDrawable keyed on the pressed state. When pressed, an overlay is drawn over the normal
 * background; otherwise the normal background alone is shown.
 */
package com.tordalia.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.apai.xfinder4personal.R;

/**
 * 动态添回drawable
 */
public class DrawableHelp {

	private Context mContext;
	/**
	 * Created once by getInstance; later calls get this same object and their Context argument is
	 * ignored.
	 */
	public static DrawableHelp instance;

	private DrawableHelp(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * The first caller's Context is kept for the whole process, so every later resource lookup
	 * goes through it.
	 */
	public static DrawableHelp getInstance(Context mContext) {
		if (instance == null) {
			instance = new DrawableHelp(mContext);
		}
		return instance;

	}

	/**
	 * 弹出框里面的动态背景
	 * @param v
	 * @param unselectedDrawableRes 默认背景，按下时位于底层
	 * @param selectDrawableRes 按下时叠加在上层的背景
	 */
	@SuppressWarnings("deprecation")
	public void setHomeMenuBackground(View v, int unselectedDrawableRes, int selectDrawableRes) {
		Drawable unselected = mContext.getResources().getDrawable(unselectedDrawableRes);
		Drawable selected = mContext.getResources().getDrawable(selectDrawableRes);
		Drawable[] arrayDrawable = new Drawable[2];
		arrayDrawable[0] = unselected;
		arrayDrawable[1] = selected;	
        // LayerDrawable paints index 0 first, so the selected drawable is drawn over the
        // unselected one while pressed.
        LayerDrawable layerDrawable = new LayerDrawable(arrayDrawable);
        // selector
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[] {android.R.attr.state_pressed}, layerDrawable);
        // The negated attribute matches any state set without pressed, so the plain default
        // background shows then.
        stateList.addState(new int[] {-android.R.attr.state_pressed}, unselected);
		v.setBackgroundDrawable(stateList);
	}
	
	/**
	 * button，item点击时给一个遮罩层
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	public void setPressedBackground(View v){
		Resources res = mContext.getResources();
		Drawable original = v.getBackground(); // 默认背景
		Drawable pressed = new ColorDrawable(res.getColor(R.color.prssed_mask));// 按下半透明灰色背景
		
		// With no existing background, the pressed state gets just the translucent mask, and the
		// not-pressed state below gets a null drawable.
		if(original != null){
			Drawable[] ds = new Drawable[2];
			ds[0] = original;
			ds[1] = pressed;
			pressed = new LayerDrawable(ds);// 按下时使用图层列表
		}
		
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[]{android.R.attr.state_pressed},pressed);
        // original may be null here when the view had no background.
        bg.addState(new int[]{-android.R.attr.state_pressed},original); // 对于没有按下状态的其它情况使用默认背景图
		v.setBackgroundDrawable(bg);
		
	}
	
}
