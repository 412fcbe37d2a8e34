/*
 * Draws two arcs with one Paint on each pass: the full ring first, then the progress arc over it.
 * Stroke and bounds are recomputed from the view size each time, and the setters only store a
 * value and invalidate.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring gauge: a full ring in the ring colour with an arc in the progress colour over it, from
 * the top clockwise for progress out of 100.
 */
public class RingProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mRingColor = 0xFFE0E0E0;
	private int mProgressColor = 0xFF1E9BFF;
	private int mProgress;

	public RingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setRingColor(int color) {
		mRingColor = color;
		invalidate();
	}

	public void setRingProgressColor(int color) {
		mProgressColor = color;
		invalidate();
	}

	public void setProgress(int progress) {
		// The value is clamped to 0..100, so 120 draws a full circle.
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, so a 100px view gets 10px.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		mPaint.setStrokeWidth(stroke);
		// Insetting by half the stroke puts the stroke's outer edge on the view's edge, because a
		// stroke is centred on the oval.
		mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		mPaint.setColor(mRingColor);
		// The ring is drawn first so that the progress arc paints over it.
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(mProgressColor);
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
	}
}
