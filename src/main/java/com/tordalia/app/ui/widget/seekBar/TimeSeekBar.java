/*
 * Extends TickSeekBar into a countdown bar that shows progress as mm:ss, paints the progress track
 * with a linear gradient and animates a highlight band along it. startCountDown runs a Timer whose
 * task posts to handler, lowering progress by one each second until it reaches zero. stopCountDown
 * and onDetachedFromWindow cancel that timer. onDraw lets the parent draw, which includes the
 * overridden drawTrack, and then calls drawShiny. The invalidate calls inside drawShiny drive the
 * highlight frame by frame. progressPaint and shinyPaint are copies of the parent's stroke paint,
 * made in initStrokePaint.
 */
package com.tordalia.app.ui.widget.seekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class TimeSeekBar extends TickSeekBar {

	public TimeSeekBar(Context context) {
		super(context, null);
	}

	public TimeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The gradient runs from the top-left corner to the measured bottom-right, so it is
		// rebuilt on every measure to follow the view's size.
		int gradientStartColor = -1425838;
		int gradientEndColor = -12154891;
		LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(),
		        gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
		progressPaint.setShader(linearGradient);
		// Width of the highlight band; drawShiny draws nothing while the progress track is shorter
		// than this.
		shinyWidth = SizeUtils.dp2px(mContext, 32);
	}

	@Override
	protected void initStrokePaint() {
		super.initStrokePaint();
		// The copies are taken after super has set up mStockPaint, so they inherit its stroke
		// settings. Each copy can hold its own shader, which keeps mStockPaint free of shaders for
		// the section and background lines.
		progressPaint = new Paint(mStockPaint);
		shinyPaint = new Paint(mStockPaint);
	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {
		// The parent draws first, so the highlight lies on top of the track.
		super.onDraw(canvas);
		drawShiny(canvas);
	}

	/**
	 * Pause in milliseconds between the end of one highlight sweep and the start of the next.
	 */
	static final int duration = 2000;

	public void startCountDown() {
		// Cancelling first means that calling this again leaves only the new timer ticking.
		stopCountDown();
		mTimer = new Timer();
		mTimeTask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread does not touch the view; it posts to handler, so getProgress
				// and setProgress run on that handler's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						int next = getProgress() - 1;
						// Stops at zero: starting from 3, the ticks give 2, 1 and 0, and then
						// leave progress at 0.
						if (next >= 0) {
							setProgress(next);
						}
					}
				});
			}
		};
		// A zero delay makes the first decrement happen at once, then once every 1000 ms.
		mTimer.schedule(mTimeTask, 0, 1000);
	}

	public void stopCountDown() {
		if (mTimer != null) {
			// This stops future timer runs but does not remove steps already posted to handler.
			mTimer.cancel();
		}
		if (mTimeTask != null) {
			mTimeTask.cancel();
		}
	}

	int shinyWidth;
	/**
	 * Cleared when a sweep ends and set again by runnable after duration; while it is false,
	 * drawShiny neither draws nor requests frames.
	 */
	boolean drawShiny = true;
	/**
	 * Created together with the view, so posted work runs on the looper of the thread that built
	 * the view.
	 */
	Handler handler = new Handler();

	// Sweeps a highlight from the thumb towards the track start, then pauses before repeating.
	private void drawShiny(Canvas canvas) {
		if (mProgressTrack.right - mProgressTrack.left < shinyWidth) {
			return;
		}
		if (!drawShiny) {
			return;
		}
		// A left edge at or below zero marks a new sweep. This includes the all-zero rect left by
		// setEmpty after the last sweep, so the band restarts at the thumb end.
		if (mShinyTrack.left <= 0) {
			mShinyTrack.top = mProgressTrack.top;
			mShinyTrack.bottom = mProgressTrack.bottom;
			// The band's right edge starts half a thumb size left of the progress track's right
			// end.
			mShinyTrack.right = mProgressTrack.right - mThumbSize / 2;;
			mShinyTrack.left = mShinyTrack.right - shinyWidth;
		}else {
			// Each frame moves the band 2 px to the left.
			mShinyTrack.right = mShinyTrack.right - 2;
			mShinyTrack.left = mShinyTrack.left - 2;
			// Once the band passes the track start, the sweep ends: the rect is emptied and
			// runnable is queued for duration ms. invalidate redraws once without the band, and
			// the early return stops requesting further frames.
			if (mShinyTrack.left < mProgressTrack.left) {
				drawShiny = false;
				mShinyTrack.setEmpty();
				handler.postDelayed(runnable, duration);
				invalidate();
				return;
			}
		}
		shinyPaint.setStrokeWidth(mProgressTrackSize);
		shinyPaint.setStrokeCap(Paint.Cap.SQUARE);
		int textSelectedColor = 0x60ffffff;
		// The two middle stops share textSelectedColor from 0.4 to 0.6, and the outer stops use
		// another color, so the band blends toward that color at both edges.
		int[] gradientColors = new int[] { 0x00ffffff, textSelectedColor, textSelectedColor, 0x00ffffff };
		float[] gradientPoss = new float[] { 0f, 0.4f, 0.6f, 1.0f };
		LinearGradient linearGradient2 = new LinearGradient(mShinyTrack.left, mProgressTrack.top, mShinyTrack.right,
		        mShinyTrack.bottom, gradientColors, gradientPoss, Shader.TileMode.CLAMP);
		shinyPaint.setShader(linearGradient2);
		canvas.drawLine(mShinyTrack.left, mProgressTrack.top, mShinyTrack.right, mProgressTrack.bottom, shinyPaint);
		// Requesting another frame here is what moves the sweep forward; the loop runs for as long
		// as each draw reaches this line.
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passing null removes every pending post from this handler, both countdown steps and a
		// queued runnable, so none of them run after detachment.
		handler.removeCallbacksAndMessages(null);
		stopCountDown();
	}

	/**
	 * Restarts the highlight by turning drawing back on and forcing a redraw. Because mShinyTrack
	 * was emptied, that redraw begins a new sweep.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			drawShiny = true;
			invalidate();
		}
	};

	Timer mTimer;
	TimerTask mTimeTask;

	Paint progressPaint;
	Paint shinyPaint;
	/**
	 * Current band position; a left edge at or below zero means no sweep is in progress.
	 */
	protected RectF mShinyTrack = new RectF();

	@Override
	protected void drawTrack(Canvas canvas) {
		// Draws per-section colors when custom section colors are set; otherwise it draws one
		// gradient progress line and one background line.
		if (mCustomTrackSectionColorResult) {
			// There is always at least one section: 5 ticks give 4 sections, and 0 or 1 ticks
			// still give 1.
			int sectionCount = (mTicksCount - 1) > 0 ? (mTicksCount - 1) : 1;
			for (int i=0; i < sectionCount; i++) {
				// In right-to-left mode colors are read from the end of the array, so section 0
				// takes the last color.
				if (mR2L) {
					mStockPaint.setColor(mSectionTrackColorArray[sectionCount - i - 1]);
				} else {
					mStockPaint.setColor(mSectionTrackColorArray[i]);
				}
				float currentThumbPosF = getThumbPosOnTickFloat();
				// A thumb position that falls inside this section splits it at the thumb centre.
				// For example, at 2.5 section 2 is drawn with the left-side size up to the thumb
				// and with the right-side size after it.
				if (i < currentThumbPosF && currentThumbPosF < (i + 1)) {
					float currentThumbCenterX = getThumbCenterX();
					mStockPaint.setStrokeWidth(getLeftSideTrackSize());
					canvas.drawLine(mTickMarksX[i], mProgressTrack.top, currentThumbCenterX, mProgressTrack.bottom,
							mStockPaint);

					mStockPaint.setStrokeWidth(getRightSideTrackSize());
					canvas.drawLine(currentThumbCenterX, mProgressTrack.top, mTickMarksX[(i + 1)], mProgressTrack.bottom,
							mStockPaint);
				} else {
					// Sections before the thumb use the left-side size and the rest use the
					// right-side size. At an exact position such as 2.0, section 2 counts as after
					// the thumb.
					if (i < currentThumbPosF) {
						mStockPaint.setStrokeWidth(getLeftSideTrackSize());
					} else {
						mStockPaint.setStrokeWidth(getRightSideTrackSize());
					}
					canvas.drawLine(mTickMarksX[i], mProgressTrack.top, mTickMarksX[(i + 1)], mProgressTrack.bottom,
							mStockPaint);
				}
			}
		} else {
			// The progress line uses the gradient paint; the background line is drawn after it
			// with mStockPaint.
			progressPaint.setStrokeWidth(mProgressTrackSize);
			canvas.drawLine(mProgressTrack.left, mProgressTrack.top, mProgressTrack.right, mProgressTrack.bottom,
			        progressPaint);
			mStockPaint.setColor(mBackgroundTrackColor);
			mStockPaint.setStrokeWidth(mBackgroundTrackSize);
			canvas.drawLine(mBackgroundTrack.left, mBackgroundTrack.top, mBackgroundTrack.right,
			        mBackgroundTrack.bottom, mStockPaint);
		}
	}

	String minuteText;
	String secondText;

	@Override
	protected String getProgressString(float progress) {
		// Splits progress into units of 60: 125 gives minute 2 and second 5, returned as 02:05,
		// and 6000 gives 100:00.
		int minute = (int) (progress / 60);
		int second = (int) (progress % 60);
		// Single digits are zero-padded to two characters; larger minute values keep all their
		// digits.
		minuteText = (minute < 10 ? "0" + minute : "" + minute);
		secondText = (second < 10 ? "0" + second : "" + second);
		return minuteText + ":" + secondText;
	}

}
