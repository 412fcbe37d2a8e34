package com.tordalia.app.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * A chronometer that counts down from the seconds given to initTime, shows HH:mm:ss and tells its
 * listener when it reaches zero.
 */
public class Anticlockwise extends Chronometer {

	public interface OnTimeCompleteListener {
		void onTimeComplete();
	}

	private long mSeconds;
	private OnTimeCompleteListener mListener;

	public Anticlockwise(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (mSeconds <= 0) {
					stop();
					if (mListener != null)
						mListener.onTimeComplete();
					return;
				}
				mSeconds--;
				show();
			}
		});
	}

	public void initTime(long seconds) {
		mSeconds = Math.max(0, seconds);
		show();
	}

	/** Starts (again) from the time last given to initTime. */
	public void reStart() {
		stop();
		setBase(SystemClock.elapsedRealtime());
		start();
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	private void show() {
		setText(String.format("%02d:%02d:%02d", mSeconds / 3600, mSeconds % 3600 / 60, mSeconds % 60));
	}
}
