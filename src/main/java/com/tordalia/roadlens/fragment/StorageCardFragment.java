/*
 * Shows the device card's files under three radio tabs. Choosing a tab builds a new
 * RecordedFragment for that category and puts it into the content frame in place of the previous
 * one. The page keeps the shown child and forwards its own menu visibility and user-visible hint
 * to it, both when the child is made and whenever they change later.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.StorageCard;

/** 存储卡: the files on the device's card by category (photos "1", clips "2", loop recordings "3"), each in a RecordedFragment. */
public class StorageCardFragment extends BaseFragment {
	/**
	 * Each entry is the category code sent as fileCategory followed by the tab label, and the tab
	 * order follows this array.
	 */
	private static final String[][] CATEGORIES = { { "1", "照片" }, { "2", "短视频" }, { "3", "循环录像" } };
	/** The category's page shown: the album's pager shows or hides this page's menu and hint, which are passed on to it, so its 选择 shows with this page only. */
	private RecordedFragment shown;

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Before any tab is checked there is no child, so only this page is updated.
		if (shown != null)
			shown.setMenuVisibility(menuVisible);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (shown != null)
			shown.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		RadioGroup tabs = new RadioGroup(getActivity());
		tabs.setOrientation(RadioGroup.HORIZONTAL);
		for (int i = 0; i < CATEGORIES.length; i++) {
			RadioButton tab = new RadioButton(getActivity());
			tab.setText(CATEGORIES[i][1]);
			// A zero width with weight 1 gives the three tabs equal shares of the row.
			tabs.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		final FrameLayout content = new FrameLayout(getActivity());
		// replace needs the container's id, so the frame gets one before any transaction.
		content.setId(R.id.content);
		view.addView(tabs);
		// A zero height with weight 1 lets the frame take all the height left under the tabs.
		view.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				StorageCard card = new StorageCard();
				// The checked button's index among the group's children picks the category, so the
				// second tab, index 1, sends "2".
				card.fileCategory = CATEGORIES[group.indexOfChild(group.findViewById(checkedId))][0];
				RecordedFragment fragment = new RecordedFragment();
				fragment.setSerializable(card);
				// The new child starts with this page's current menu and hint state, because it is
				// created whatever this page's visibility is.
				fragment.setMenuVisibility(isMenuVisible());
				fragment.setUserVisibleHint(getUserVisibleHint());
				shown = fragment;
				// commitAllowingStateLoss lets the swap go through even after the state has been
				// saved, in which case the change is not kept on restore.
				getChildFragmentManager().beginTransaction().replace(content.getId(), fragment).commitAllowingStateLoss();
			}
		});
		// Checking the first tab fires the listener above, so the photo category loads as soon as
		// the view is built.
		tabs.check(tabs.getChildAt(0).getId());
		return view;
	}
}
