/*
 * Draws one arc that grows clockwise from twelve o'clock as setProgress is called. Each call
 * clamps the value and invalidates, and onDraw recomputes the stroke and the bounds from the
 * current size, so the ring scales with the view.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring around a car-control button that fills clockwise from the top with the command's
 * progress (0 to 100).
 */
public class CarControlProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public CarControlProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(0xFF1E9BFF);
	}

	public void setProgress(int progress) {
		// Out-of-range input is clamped: 150 draws as 100 and -5 as 0.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a twentieth of the shorter side, so a 200 by 120 view gets 6px.
		float stroke = Math.min(getWidth(), getHeight()) / 20f;
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		// A start angle of -90 is the top, and progress 25 sweeps 360 * 25 / 100 = 90 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
	}
}
