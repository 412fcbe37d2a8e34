/*
 * Decodes a GIF from the raw resource named by the layout's android:src into a Movie, sizes itself
 * to it and draws the frame for the current play time. mTime is the frame position in
 * milliseconds. While playing, onDraw derives mTime from mStart and schedules the next frame;
 * while paused, mTime stays fixed. setStart and setPaused change that state and redraw.
 */
package com.tordalia.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays the GIF given as android:src in the layout. setStart plays it from its first frame;
 * setPaused(true) holds the current frame.
 */
public class GifView extends View {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
	private Movie mMovie;
	private long mStart;
	private int mTime;
	/**
	 * Starts paused, so the first frame shows until setStart or setPaused(false).
	 */
	private boolean mPaused = true;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		int res = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
		if (res != 0) {
			try (InputStream in = getResources().openRawResource(res)) {
				mMovie = Movie.decodeStream(in);
			} catch (Exception e) {
				// An unreadable resource leaves no movie, so the view measures like a plain View
				// and draws nothing.
				mMovie = null;
			}
		}
	}

	public void setStart() {
		mPaused = false;
		mTime = 0;
		mStart = SystemClock.uptimeMillis();
		invalidate();
	}

	public void setPaused(boolean paused) {
		// Moving mStart back by mTime resumes where playback stopped. Paused at 300 ms and resumed
		// at uptime 10000, mStart becomes 9700 and the next frame is 300 ms in.
		if (mPaused && !paused)
			mStart = SystemClock.uptimeMillis() - mTime;
		mPaused = paused;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec), resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null)
			return;
		// A movie that reports zero duration loops over 1000 ms, so the modulo below never divides
		// by zero.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		if (!mPaused)
			mTime = (int) ((SystemClock.uptimeMillis() - mStart) % duration);
		mMovie.setTime(mTime);
		// Fits the whole frame without changing its aspect ratio: a 200x100 view and a 100x100
		// movie give min(2, 1) = 1. The max(1, ...) guards against a zero-sized movie.
		float scale = Math.min((float) getWidth() / Math.max(1, mMovie.width()), (float) getHeight() / Math.max(1, mMovie.height()));
		canvas.save();
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		// The frame loop continues only while playing and visible.
		if (!mPaused && getVisibility() == VISIBLE)
			postInvalidateOnAnimation();
	}
}
