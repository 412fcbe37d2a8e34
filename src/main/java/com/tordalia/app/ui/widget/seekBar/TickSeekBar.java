/*
 * Keeps one float progress clamped to mMin..mMax and rebuilds all geometry from it on every draw.
 * layoutTracks maps the progress to an x between half-thumb insets, splits the line into a
 * progress segment and a background segment, and spaces the tick positions evenly. onDraw then
 * draws the track, the shadowed thumb at the progress segment's end, and the text above it.
 * Touches run the reverse path: seekTo maps x back to a value and reports it in SeekParams to the
 * listener.
 */
package com.tordalia.app.ui.widget.seekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A seek bar with a round thumb, a progress text above the thumb and optional tick sections.
 * Range from android:min / android:max of the layout (0 to 100 when absent). Dragging reports to
 * the OnSeekChangeListener; subclasses change the track drawing and the progress text.
 */
public class TickSeekBar extends View {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	protected Context mContext;
	protected Paint mStockPaint;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected RectF mProgressTrack = new RectF();
	protected RectF mBackgroundTrack = new RectF();
	protected int mThumbSize;
	protected int mProgressTrackSize;
	protected int mBackgroundTrackSize;
	protected int mBackgroundTrackColor = 0xFFD7D7D7;
	private int mThumbColor = 0xFFFFFFFF;
	protected boolean mCustomTrackSectionColorResult;
	protected int mTicksCount;
	protected boolean mR2L;
	protected int[] mSectionTrackColorArray;
	/**
	 * layoutTracks refills this on each draw; it starts empty, so the first draw allocates it.
	 */
	protected float[] mTickMarksX = new float[0];

	private float mMin, mMax, mProgress;
	private OnSeekChangeListener mListener;

	public TickSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TickSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		mMin = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
		mMax = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
		mThumbSize = SizeUtils.dp2px(context, 20);
		mProgressTrackSize = SizeUtils.dp2px(context, 4);
		mBackgroundTrackSize = SizeUtils.dp2px(context, 4);
		mTextPaint.setTextSize(SizeUtils.dp2px(context, 12));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(0xFF333333);
		// This is called from the constructor, so an override runs before the subclass's own field
		// initialisers.
		initStrokePaint();
	}

	protected void initStrokePaint() {
		mStockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStockPaint.setStrokeCap(Paint.Cap.ROUND);
		mStockPaint.setColor(0xFF1E9BFF);
	}

	public void setOnSeekChangeListener(OnSeekChangeListener listener) {
		mListener = listener;
	}

	public synchronized void setMin(float min) {
		// The minimum is capped at the current max, and setProgress then re-clamps the current
		// value into the new range.
		mMin = Math.min(min, mMax);
		setProgress(mProgress);
	}

	public int getProgress() {
		// Rounds half up, so 42.5 reports 43.
		return Math.round(mProgress);
	}

	public synchronized void setProgress(float progress) {
		// postInvalidate lets this be called off the UI thread, and synchronized shares a lock
		// with onDraw.
		mProgress = Math.max(mMin, Math.min(mMax, progress));
		postInvalidate();
	}

	/** The progress text shown above the thumb. */
	protected String getProgressString(float progress) {
		return String.valueOf(Math.round(progress));
	}

	/** The thumb's position counted in tick sections (0 to mTicksCount - 1). */
	protected float getThumbPosOnTickFloat() {
		// With range 0..100, progress 50 and 5 ticks, this gives 0.5 * 4 = 2.0; with fewer than 2
		// ticks it is the plain fraction.
		return mMax == mMin ? 0 : (mProgress - mMin) / (mMax - mMin) * Math.max(1, mTicksCount - 1);
	}

	protected float getThumbCenterX() {
		// layoutTracks sets this end of the progress segment at the thumb's position.
		return mProgressTrack.right;
	}

	protected int getLeftSideTrackSize() {
		return mR2L ? mBackgroundTrackSize : mProgressTrackSize;
	}

	protected int getRightSideTrackSize() {
		return mR2L ? mProgressTrackSize : mBackgroundTrackSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is the thumb plus two text sizes plus padding; without a width limit, the
		// width defaults to 200dp.
		int height = mThumbSize + (int) (mTextPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(SizeUtils.dp2px(mContext, 200), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private void layoutTracks() {
		// The ends are inset by half the thumb so the circle fits at both extremes. A 300px width
		// with no padding and a 20px thumb gives 10..290, and progress 25 of 0..100 puts the thumb
		// at 10 + 280 * 0.25 = 80.
		float left = getPaddingLeft() + mThumbSize / 2f, right = getWidth() - getPaddingRight() - mThumbSize / 2f;
		float y = getHeight() - getPaddingBottom() - mThumbSize / 2f;
		float fraction = mMax == mMin ? 0 : (mProgress - mMin) / (mMax - mMin);
		float thumbX = left + (right - left) * fraction;
		// The rects have zero height: top and bottom are both the track's centre line.
		mProgressTrack.set(left, y, thumbX, y);
		mBackgroundTrack.set(thumbX, y, right, y);
		// At least 2 ticks keeps ticks - 1 non-zero and marks both ends; 5 ticks over 10..290
		// gives 10, 80, 150, 220, 290.
		int ticks = Math.max(2, mTicksCount);
		if (mTickMarksX.length != ticks)
			mTickMarksX = new float[ticks];
		for (int i = 0; i < ticks; i++)
			mTickMarksX[i] = left + (right - left) * i / (ticks - 1);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		layoutTracks();
		drawTrack(canvas);
		float x = getThumbCenterX(), y = mProgressTrack.top;
		mStockPaint.setStrokeWidth(0);
		// The track colour is saved and restored so that drawTrack keeps it on the next pass.
		int color = mStockPaint.getColor();
		mStockPaint.setColor(mThumbColor);
		// The shadow is set only for the thumb and cleared right after, so the lines drawn next
		// get none.
		mStockPaint.setShadowLayer(2, 0, 1, 0x40000000);
		canvas.drawCircle(x, y, mThumbSize / 2f, mStockPaint);
		mStockPaint.clearShadowLayer();
		mStockPaint.setColor(color);
		// The baseline sits half a text size above the thumb's top edge.
		canvas.drawText(getProgressString(mProgress), x, y - mThumbSize / 2f - mTextPaint.getTextSize() / 2, mTextPaint);
	}

	protected void drawTrack(Canvas canvas) {
		mStockPaint.setStrokeWidth(mProgressTrackSize);
		canvas.drawLine(mProgressTrack.left, mProgressTrack.top, mProgressTrack.right, mProgressTrack.bottom, mStockPaint);
		int color = mStockPaint.getColor();
		mStockPaint.setColor(mBackgroundTrackColor);
		mStockPaint.setStrokeWidth(mBackgroundTrackSize);
		canvas.drawLine(mBackgroundTrack.left, mBackgroundTrack.top, mBackgroundTrack.right, mBackgroundTrack.bottom, mStockPaint);
		// The paint's colour is restored so the progress segment keeps its colour on the next
		// draw.
		mStockPaint.setColor(color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops parent scroll views and pagers from taking over the drag once it starts here.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null)
				mListener.onStartTrackingTouch(this);
			seekTo(event.getX());
			return true;
		case MotionEvent.ACTION_MOVE:
			seekTo(event.getX());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			seekTo(event.getX());
			if (mListener != null)
				mListener.onStopTrackingTouch(this);
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void seekTo(float x) {
		float left = getPaddingLeft() + mThumbSize / 2f, right = getWidth() - getPaddingRight() - mThumbSize / 2f;
		// The fraction is clamped to 0..1, and a track with no width maps to the minimum.
		float fraction = right <= left ? 0 : Math.max(0, Math.min(1, (x - left) / (right - left)));
		setProgress(mMin + (mMax - mMin) * fraction);
		if (mListener != null) {
			// Every call reports, even when the value is unchanged; fromUser is always true
			// because only touches reach here.
			SeekParams params = new SeekParams(this);
			params.progress = getProgress();
			params.progressFloat = mProgress;
			params.fromUser = true;
			mListener.onSeeking(params);
		}
	}
}
