/*
 * Builds its screen in code, with no layout file: a centered vertical column holding a success
 * message and an OK button. The host registers a nextClickListener through setOnNextClickListener,
 * and a tap on OK calls its nextClick. Taps do nothing while no listener is set.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.xfinder4personal.R;

/** Second step of account verification: tells the user the account is verified; "OK" goes on. */
public class AccountVerificationSuccessFragment extends Fragment {

	public interface nextClickListener {
		void nextClick();
	}

	/**
	 * Held only in this field, so a fragment the system recreates has no listener until the host
	 * sets it again.
	 */
	private nextClickListener listener;

	public void setOnNextClickListener(nextClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		// Padding is in raw pixels rather than density-independent units, so its size varies with
		// screen density.
		root.setPadding(40, 80, 40, 40);
		TextView message = new TextView(getActivity());
		message.setText(R.string.authentication_success);
		message.setGravity(Gravity.CENTER);
		root.addView(message);
		Button next = new Button(getActivity());
		next.setText(R.string.ok);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.nextClick();
			}
		});
		root.addView(next);
		return root;
	}
}
