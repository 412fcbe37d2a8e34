package com.tordalia.roadlens.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page that shows a loading spinner until the content is ready, then the content (the layout
 * given), an empty hint or a failure hint; tapping a hint runs the retry given with it.
 */
public class LoadingView extends FrameLayout {
	private final View content;
	private final ProgressBar progress;
	private final TextView hint;

	public LoadingView(Context context, int layoutId, int mode) {
		super(context);
		content = LayoutInflater.from(context).inflate(layoutId, this, false);
		addView(content);
		progress = new ProgressBar(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		hint = new TextView(context);
		hint.setGravity(Gravity.CENTER);
		addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		show(progress);
	}

	private void show(View v) {
		content.setVisibility(v == content ? VISIBLE : INVISIBLE);
		progress.setVisibility(v == progress ? VISIBLE : GONE);
		hint.setVisibility(v == hint ? VISIBLE : GONE);
	}

	private void toHint(String text, final Runnable retry) {
		hint.setText(text);
		hint.setOnClickListener(retry == null ? null : new OnClickListener() {
			@Override
			public void onClick(View v) {
				show(progress);
				retry.run();
			}
		});
		show(hint);
	}

	public void toSuccess() {
		show(content);
	}

	public void toEmpty(Runnable retry) {
		toHint("暂无数据", retry);
	}

	public void toFailure(Runnable retry) {
		toHint("加载失败，点击重试", retry);
	}

	public boolean isContentShowing() {
		return content.getVisibility() == VISIBLE;
	}
}
