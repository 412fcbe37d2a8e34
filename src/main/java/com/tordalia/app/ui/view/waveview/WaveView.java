/*
 * Draws a water-filled circle. The area below a sine wave is clipped to the largest centered
 * circle, then a border ring and centered text are drawn on top. The water level and the wave's
 * phase come from setWaterLevelRatio and setWaveShiftRatio, which WaveHelper calls through
 * property animators. Each setter redraws the view.
 */
package com.tordalia.app.ui.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled with water up to a level (0 to 1 of its height) whose surface is a sine wave;
 * the wave moves sideways as its shift changes (WaveHelper animates it). The score is written in
 * the middle.
 */
public class WaveView extends View {

	private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private float mWaterLevel;
	private float mShift;
	private String mText = "";

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWavePaint.setColor(0x8028A9FF);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(0xFF28A9FF);
		mTextPaint.setColor(0xFFFFFFFF);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setWaterLevelRatio(float ratio) {
		// Clamped so the water surface stays between the bottom and the top of the view.
		mWaterLevel = Math.max(0, Math.min(1, ratio));
		invalidate();
	}

	public void setWaveShiftRatio(float ratio) {
		// Not clamped: the shift adds to the sine phase, so 0 and 1 give the same wave and a
		// repeating 0-to-1 animation loops without a jump.
		mShift = ratio;
		invalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
		if (r <= 0)
			return;
		canvas.save();
		Path clip = new Path();
		clip.addCircle(w / 2, h / 2, r, Path.Direction.CW);
		canvas.clipPath(clip);
		// With h = 200 and level 0.25, the surface sits at y = 150 and the wave swings 8 px above
		// and below it.
		float surface = h - h * mWaterLevel, amplitude = h * 0.04f;
		mPath.reset();
		mPath.moveTo(0, h);
		// One full sine period spans the width, sampled every 4 px; the path then closes along the
		// bottom edge so the area below fills.
		for (int x = 0; x <= w; x += 4)
			mPath.lineTo(x, surface + amplitude * (float) Math.sin(2 * Math.PI * (x / w + mShift)));
		mPath.lineTo(w, h);
		mPath.close();
		canvas.drawPath(mPath, mWavePaint);
		canvas.restore();
		mBorderPaint.setStrokeWidth(r / 30);
		// Shrinking the radius by half the stroke width (r/60 of r/30) keeps the ring inside the
		// view's circle.
		canvas.drawCircle(w / 2, h / 2, r - r / 60, mBorderPaint);
		mTextPaint.setTextSize(r / 2);
		canvas.drawText(mText, w / 2, h / 2 + r / 6, mTextPaint);
	}
}
