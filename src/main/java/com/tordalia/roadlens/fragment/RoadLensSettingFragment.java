/*
 * Builds the dash-cam settings screen in code: a scrolling column of tappable text rows followed
 * by a switch for device sharing. Each row opens another screen through startVerticalActivity,
 * with a title, a fragment type and optional data. The switch first shows the state last saved in
 * the "roadlens" preferences for this device. Only a successful share call saves a new state, and
 * a failed call flips the switch back.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CarUnit;

import evvirel.commons.ui.ToastManager;

/** 行车眼设置: the dash-cam's settings and services (hotspot password, volume, sharing, data-flow and glance packages, transfers). */
public class RoadLensSettingFragment extends BaseFragment {
	private CarUnit carUnit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a CarUnit argument an empty one is used, so the rows and the switch still build,
		// with whatever device fields a new CarUnit holds.
		carUnit = getSerializable() == null ? new CarUnit() : (CarUnit) getSerializable();
		LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		row(list, "修改热点密码", Constants.TYPE_FRAGMENT_CHANGEPASSWORD, null);
		row(list, "提示音量", Constants.TYPE_FRAGMENT_CAREYES_VOLUME, null);
		// The data-flow purchase and usage rows pass the whole CarUnit, which their record lists
		// cast and read. The glance row passes only the user id String that its list expects.
		row(list, "流量加油包", Constants.TYPE_FRAGMENT_FLUX_BUY_LIST, carUnit);
		row(list, "流量使用记录", Constants.TYPE_FRAGMENT_FLUX_RECORD, carUnit);
		row(list, "瞥一眼次数包", Constants.TYPE_FRAGMENT_GLANCE_PKG, carUnit.userId);
		row(list, "上传设置", Constants.TYPE_FRAGMENT_UPLOAD, null);
		row(list, "同步列表", Constants.TYPE_FRAGMENT_DOWN, null);
		final Switch share = new Switch(getActivity());
		share.setText("共享行车眼");
		share.setPadding(30, 30, 30, 30);
		final android.content.SharedPreferences sp = getActivity().getSharedPreferences("roadlens", Context.MODE_PRIVATE);
		// The saved state is keyed per device as "share_" plus deviceId and defaults to off.
		share.setChecked(sp.getBoolean("share_" + carUnit.deviceId, false));
		share.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton button, final boolean checked) {
				// Kept so the failure path can reattach this same listener after resetting the
				// switch.
				final CompoundButton.OnCheckedChangeListener self = this;
				RoadLensManager.getInstance(getActivity()).setRoadlensShare(carUnit.deviceId, checked ? "1" : "0", new RoadlensCmdCallBack() {
					public void sendSuccess(Object result) {
						// The preference changes only after the device accepts the new state.
						sp.edit().putBoolean("share_" + carUnit.deviceId, checked).apply();
						ToastManager.showShort(getActivity(), checked ? "已开启共享" : "已关闭共享");
					}

					public void sendFailture(String message) {
						ToastManager.showShort(getActivity(), message);
						// The listener is detached while the switch is flipped back. Otherwise
						// setChecked(!checked) would fire this listener again and send the
						// opposite share request.
						button.setOnCheckedChangeListener(null);
						button.setChecked(!checked);
						button.setOnCheckedChangeListener(self);
					}
				}, getActivity());
			}
		});
		list.addView(share);
		ScrollView view = new ScrollView(getActivity());
		view.addView(list);
		return view;
	}

	/**
	 * Adds one padded row that opens the given fragment type, with the title as the screen title
	 * and data as its argument.
	 */
	private void row(LinearLayout list, final String title, final String type, final java.io.Serializable data) {
		TextView row = new TextView(getActivity());
		row.setText(title);
		row.setTextSize(16);
		row.setPadding(30, 30, 30, 30);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startVerticalActivity(getActivity(), title, type, data);
			}
		});
		list.addView(row);
	}
}
