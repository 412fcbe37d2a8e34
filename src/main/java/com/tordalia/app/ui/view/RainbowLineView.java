/*
 * Fills its height with one-pixel horizontal bands, each colored by
 * BusinessUtils.findColorByProportionTwo from the row index against the full height, giving a
 * vertical color gradient.
 */
package com.tordalia.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tordalia.app.utils.BusinessUtils;

public class RainbowLineView extends View {

	public RainbowLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RainbowLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RainbowLineView(Context context) {
		super(context);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int height = getHeight();
		int width = getWidth();
		Paint p = new Paint();
		// Band i covers y from i - 1 to i, while its color takes i against the height.
		for (int i = 1; i < height; i++) {
			Rect r = new Rect(0, i - 1, width, i);
			p.setColor(BusinessUtils.findColorByProportionTwo(i, height));
			canvas.drawRect(r, p);
		}
	}
}
