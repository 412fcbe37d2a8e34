// Stand-in for handmark PullToRefresh's loading layout (library not served): the header or footer of a pull, a
// label showing the pull, release or refreshing text and a sub label showing the last update.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {
	static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	private final TextView mLabel, mSubLabel;
	private final CharSequence[] mLabels = new CharSequence[3];
	private int mState;

	LoadingLayout(Context context, boolean end) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(View.GONE);
		addView(mLabel);
		addView(mSubLabel);
		String prefix = end ? "pull_to_refresh_from_bottom_" : "pull_to_refresh_";
		mLabels[PULL] = text(context, prefix + "pull_label", end ? "Pull up to load more" : "Pull down to refresh");
		mLabels[RELEASE] = text(context, prefix + "release_label", "Release to refresh");
		mLabels[REFRESHING] = text(context, prefix + "refreshing_label", "Loading...");
		setState(PULL);
	}

	/** The app's string of that name where it has one, else the plain default. */
	private static CharSequence text(Context context, String name, String fallback) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id != 0 ? context.getString(id) : fallback;
	}

	void setState(int state) {
		mState = state;
		mLabel.setText(mLabels[state]);
	}

	private void setLabel(int state, CharSequence label) {
		mLabels[state] = label;
		if (mState == state) mLabel.setText(label);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		setLabel(PULL, pullLabel);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		setLabel(REFRESHING, refreshingLabel);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		setLabel(RELEASE, releaseLabel);
	}
}
