/*
 * Builds the volume screen in code: a label, a seek bar running 0 to 10, and a save button. On
 * creation a loader reads the device's current volume and moves the bar, and the label follows
 * every bar change. Saving sends the bar's value as a string through RoadLensManager. A reply code
 * of "0" counts as success; any other code shows the device's description.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.CareyesSuperInfo;
import com.tordalia.roadlens.entity.CareyesVolume;
import com.tordalia.roadlens.loader.GetRoadlensVolumeLoader;

import evvirel.commons.ui.BaseLoaderCallbacks;
import evvirel.commons.ui.LoaderResult;
import evvirel.commons.ui.ToastManager;

/** 提示音量: shows the dash-cam's voice prompt volume (0..10) as the device answers it and sets it on the device. */
public class RoadLensCareyesVolumeFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setPadding(30, 30, 30, 30);
		final TextView label = new TextView(getActivity());
		final SeekBar seekBar = new SeekBar(getActivity());
		// The bar's range of 0 to 10 bounds what can be saved; for example, progress 7 is sent as
		// "7".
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
		// Loader id 0 is the one BaseFragment.refresh drops, so a refresh reads the volume afresh
		// instead of reusing the last result.
		getLoaderManager().initLoader(0, null, new BaseLoaderCallbacks<CareyesVolume>() {
			@Override
			public Loader<LoaderResult<CareyesVolume>> onCreateLoader(int id, Bundle args) {
				return new GetRoadlensVolumeLoader(getActivity());
			}

			@Override
			protected void onLoadSuccess(Loader<LoaderResult<CareyesVolume>> loader, CareyesVolume data, boolean isUpdate) {
				// The volume arrives as text and is parsed as an int. setProgress clamps values
				// outside 0..10 to the range.
				seekBar.setProgress(Integer.parseInt(data.volume));
				// The label is read back from the bar so it shows the clamped value; for example,
				// a reply of "12" shows 10.
				label.setText("音量: " + seekBar.getProgress());
			}

			@Override
			protected void onLoadFailure(Loader<LoaderResult<CareyesVolume>> loader, Exception exception, boolean isUpdate) {
				// A failed read leaves the bar at 0 and only shows the message.
				ToastManager.showShort(getActivity(), Utilities.getExceptionMessage(exception));
			}
		});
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
