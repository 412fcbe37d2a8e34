package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CareyesSuperInfo;

import evvirel.commons.ui.ToastManager;

/** 提示音量: sets the dash-cam's voice prompt volume (0..10) on the device. */
public class RoadLensCareyesVolumeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setPadding(30, 30, 30, 30);
		final TextView label = new TextView(getActivity());
		final SeekBar seekBar = new SeekBar(getActivity());
		seekBar.setMax(10);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				label.setText("音量: " + progress);
			}

			public void onStartTrackingTouch(SeekBar bar) {
			}

			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		seekBar.setProgress(5);
		Button save = new Button(getActivity());
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoadLensManager.getInstance(getActivity()).setVolumeLoader(String.valueOf(seekBar.getProgress()), new RoadlensCmdCallBack() {
					public void sendSuccess(Object result) {
						CareyesSuperInfo info = (CareyesSuperInfo) result;
						if ("0".equals(info.code)) {
							ToastManager.showShort(getActivity(), "音量已设置");
						} else {
							ToastManager.showShort(getActivity(), info.desc);
						}
					}

					public void sendFailture(String message) {
						ToastManager.showShort(getActivity(), message);
					}
				}, getActivity());
			}
		});
		view.addView(label);
		view.addView(seekBar);
		view.addView(save);
		return view;
	}
}
