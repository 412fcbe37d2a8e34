package com.tordalia.app.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.tordalia.app.utils.CountDown.CountDownTimerInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The "send code" button. A click asks its listener to send a code; startTickWork then locks the
 * button for the countdown's time (60 s), showing the seconds left. The countdown lives in the
 * shared CountDownTimerInterface, so a screen opened again while it runs shows it going on.
 */
public class SendValidateButton extends Button {

	public interface SendValidateButtonListener {
		void onClickSendValidateButton();

		void onTick();
	}

	private static final int FULL_TIME = 60;
	private static final Timer TIMER = new Timer(true);
	private final Handler mHandler = new Handler();
	private CountDownTimerInterface mCountDown;
	private SendValidateButtonListener mListener;
	private CharSequence mNormalText;
	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			refresh();
		}
	};

	public SendValidateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNormalText = getText();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isCounting() && mListener != null)
					mListener.onClickSendValidateButton();
			}
		});
	}

	public void setmListener(SendValidateButtonListener listener) {
		mListener = listener;
	}

	public void setCountDownTimerInterface(CountDownTimerInterface countDown) {
		mCountDown = countDown;
		refresh();
	}

	/** Starts the countdown from its full time. */
	public void startTickWork() {
		if (mCountDown == null)
			return;
		final CountDownTimerInterface countDown = mCountDown;
		while (!countDown.empty())
			countDown.pop().cancel();
		countDown.setTime(FULL_TIME);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				int left = countDown.getTime() - 1;
				countDown.setTime(left);
				if (left <= 0) {
					cancel();
					countDown.clean();
					countDown.setTime(FULL_TIME);
				}
			}
		};
		countDown.push(task);
		TIMER.schedule(task, 1000, 1000);
		refresh();
	}

	private boolean isCounting() {
		return mCountDown != null && !mCountDown.empty();
	}

	private void refresh() {
		mHandler.removeCallbacks(mRefresh);
		if (isCounting()) {
			setEnabled(false);
			setText(mCountDown.getTime() + "s");
			if (mListener != null)
				mListener.onTick();
			mHandler.postDelayed(mRefresh, 1000);
		} else {
			setEnabled(true);
			setText(mNormalText);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRefresh);
		super.onDetachedFromWindow();
	}
}
