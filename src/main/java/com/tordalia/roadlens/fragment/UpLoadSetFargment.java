/*
 * Shows one switch for uploading only over Wi-Fi. It starts from the value SPManager holds and
 * writes each change straight back with no confirm step.
 */
package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.tordalia.roadlens.manager.SPManager;

/** 上传设置: whether uploads wait for a Wi-Fi connection (read by UploadTask). */
public class UpLoadSetFargment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Switch wifiOnly = new Switch(getActivity());
		wifiOnly.setText("仅在WLAN下上传");
		wifiOnly.setPadding(30, 30, 30, 30);
		// The stored value is read each time the view is built, so the switch reflects changes
		// made elsewhere.
		wifiOnly.setChecked(SPManager.isUploadWifiOnly(getActivity()));
		wifiOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				SPManager.setUploadWifiOnly(getActivity(), checked);
			}
		});
		return wifiOnly;
	}
}
