package com.tordalia.app.countdown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The parking time: child 0 picks how long to park (hours and minutes), child 1 shows the time left and
 * when the parking ends.
 */
public class TimeSelectView extends ViewSwitcher {
	private NumberPicker mHour, mMinute;
	private TextView mCountDown, mAlertTime;

	public TimeSelectView(Context context) {
		this(context, null);
	}

	public TimeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout select = new LinearLayout(context);
		select.setGravity(Gravity.CENTER);
		mHour = picker(select, 23);
		mMinute = picker(select, 59);
		addView(select);
		LinearLayout count = new LinearLayout(context);
		count.setOrientation(LinearLayout.VERTICAL);
		count.setGravity(Gravity.CENTER);
		mCountDown = new TextView(context);
		mCountDown.setTextSize(36);
		mAlertTime = new TextView(context);
		count.addView(mCountDown);
		count.addView(mAlertTime);
		addView(count);
	}

	private NumberPicker picker(LinearLayout parent, int max) {
		NumberPicker p = new NumberPicker(getContext());
		p.setMinValue(0);
		p.setMaxValue(max);
		parent.addView(p);
		return p;
	}

	private long duration() {
		return (mHour.getValue() * 60L + mMinute.getValue()) * 60 * 1000;
	}

	/** Whether a parking time longer than zero is picked. */
	public boolean effectiveTime() {
		return duration() > 0;
	}

	/** The end of the picked parking time, in milliseconds. */
	public long timeSelect() {
		return System.currentTimeMillis() + duration();
	}

	public void setAlertTime(long endTime) {
		mAlertTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(endTime)));
	}

	public void setCountDownTime(String time) {
		mCountDown.setText(time);
	}
}
