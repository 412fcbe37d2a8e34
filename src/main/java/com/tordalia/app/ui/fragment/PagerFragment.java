/*
 * Shows one page of a guide as a single image, with the background drawable and the page number
 * passed in as arguments through newInstance. When the page number is 3, tapping the image
 * finishes the host activity.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apai.xfinder4personal.R;
import com.tordalia.app.ui.base.BaseFragment;

public class PagerFragment extends BaseFragment {
	int bgDrawer;
	int pageNo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// "page" holds a drawable resource id, and 0 leaves the image without a background.
		bgDrawer = getArguments().getInt("page");
		pageNo = getArguments().getInt("pageNo");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_page_guide, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (bgDrawer != 0) {
			findView(R.id.picture).setBackgroundResource(bgDrawer);
			// Only page number 3 closes the guide when it is tapped.
			if (pageNo == 3) {
				findView(R.id.picture).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
			}
		}
	}

	public static PagerFragment newInstance(int page, int pageNo) {

		PagerFragment fragment = new PagerFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		args.putInt("pageNo", pageNo);
		fragment.setArguments(args);
		return fragment;
	}
}
