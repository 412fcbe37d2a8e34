package com.tordalia.app.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * A chronometer that counts down from the seconds given to initTime, shows HH:mm:ss and tells its
 * listener when it reaches zero. The time left is reckoned from the base, as Chronometer also
 * dispatches a tick from setBase and from start.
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
				long left = mSeconds - (SystemClock.elapsedRealtime() - getBase()) / 1000;
				if (left <= 0) {
					stop();
					show(0);
					if (mListener != null)
						mListener.onTimeComplete();
					return;
				}
				show(left);
			}
		});
	}

	public void initTime(long seconds) {
		mSeconds = Math.max(0, seconds);
		show(mSeconds);
	}

	/** Starts (again) from the time last given to initTime. */
	public void reStart() {
		stop();
		setBase(SystemClock.elapsedRealtime());
		show(mSeconds); // setBase wrote Chronometer's own elapsed text over it
		start();
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		mListener = listener;
	}

	private void show(long seconds) {
		setText(String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60));
	}
}
