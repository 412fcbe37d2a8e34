package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal bar (its length is set through its layout width) with a value text drawn in its
 * middle.
 */
public class TextProgressBar extends ProgressBar {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mBounds = new Rect();
	private String mText = "";

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		setMax(100);
		setProgress(100);
	}

	/** Sets the text shown on the bar. */
	public synchronized void setProgress(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.getTextBounds(mText, 0, mText.length(), mBounds);
		canvas.drawText(mText, (getWidth() - mBounds.width()) / 2f, (getHeight() + mBounds.height()) / 2f, mPaint);
	}
}
