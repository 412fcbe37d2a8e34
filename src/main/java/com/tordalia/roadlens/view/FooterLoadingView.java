/*
 * A centred text footer that reads "loading" until toFailure switches it to a tap-to-retry
 * message.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The list footer shown while more pages remain: "loading", or after a failure a tap-to-retry hint. */
public class FooterLoadingView {
	private final TextView view;
	private boolean failure;

	public FooterLoadingView(Context context) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText("正在加载...");
	}

	public View getView() {
		return view;
	}

	public boolean isFailure() {
		return failure;
	}

	public void toFailure(final Runnable retry) {
		failure = true;
		view.setText("加载失败，点击重试");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				failure = false;
				view.setText("正在加载...");
				// The listener is removed before retry runs, so further taps during the reload do
				// nothing until toFailure is called again.
				view.setOnClickListener(null);
				retry.run();
			}
		});
	}
}
