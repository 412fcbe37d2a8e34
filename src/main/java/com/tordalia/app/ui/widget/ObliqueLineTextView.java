package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text (an old price) struck through by a diagonal line: direction 0 runs from bottom-left to
 * top-right, 1 from top-left to bottom-right.
 */
public class ObliqueLineTextView extends TextView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mDirection = -1;

	public ObliqueLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawDirectionLine(int direction) {
		mDirection = direction;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDirection < 0)
			return;
		mPaint.setColor(getCurrentTextColor());
		mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		if (mDirection == 0)
			canvas.drawLine(0, getHeight(), getWidth(), 0, mPaint);
		else
			canvas.drawLine(0, 0, getWidth(), getHeight(), mPaint);
	}
}
