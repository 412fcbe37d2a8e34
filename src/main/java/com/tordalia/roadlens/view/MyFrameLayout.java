/*
 * A FrameLayout that can force its height from its width. Portrait configuration turns this on and
 * landscape turns it off, and setMeasure can also change it.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {
	
	boolean isMeasure=true; //为true时将高度设置为宽度的四分之三
	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(isMeasure){
			// Example: a width size of 800 gives an exact height of 600, overriding the parent's
			// height spec.
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(3.0f/4*MeasureSpec.getSize(widthMeasureSpec)),MeasureSpec.EXACTLY); 
			super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	public void setMeasure(Boolean isMeasure){
		this.isMeasure=isMeasure;
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			isMeasure=true;
		}else{
			isMeasure=false;
		}
	}
}
