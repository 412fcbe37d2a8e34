/*
 * When getRefreshTypes lists any types, registers a local broadcast receiver in onCreate and
 * removes it in onDestroy, so refreshes reach the fragment even while it is stopped or off screen.
 * The receiver listens for GenericActivity's refresh action and passes matching types, with their
 * optional Bundle, to onRefresh.
 */
package evvirel.commons.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.Arrays;

import evvirel.commons.ui.GenericActivity;

/**
 * Base fragment: holds the data it was opened with (setSerializable), and while it exists gets
 * onRefresh for each GenericActivity.sendRefresh of a type listed by getRefreshTypes().
 */
public class GenericFragment extends Fragment {

	/**
	 * Kept in memory only; GenericActivity sets it only when it first adds the fragment.
	 */
	private Serializable mSerializable;
	private BroadcastReceiver mRefreshReceiver;

	public void setSerializable(Serializable data) {
		mSerializable = data;
	}

	public Serializable getSerializable() {
		return mSerializable;
	}

	/** The refresh types this fragment receives; none by default. */
	protected String[] getRefreshTypes() {
		return null;
	}

	protected void onRefresh(String type, Bundle data) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The types are read once here, so a later change in getRefreshTypes has no effect on this
		// instance.
		final String[] types = getRefreshTypes();
		if (types != null && types.length > 0) {
			mRefreshReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String type = intent.getStringExtra(GenericActivity.EXTRA_REFRESH_TYPE);
					if (Arrays.asList(types).contains(type)) {
						// The Bundle is null when sendRefresh was given none.
						onRefresh(type, intent.getBundleExtra(GenericActivity.EXTRA_REFRESH_DATA));
					}
				}
			};
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver, new IntentFilter(GenericActivity.ACTION_REFRESH));
		}
	}

	@Override
	public void onDestroy() {
		if (mRefreshReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
			mRefreshReceiver = null;
		}
		super.onDestroy();
	}
}
