package com.tordalia.roadlens.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordalia.roadlens.manager.NetManager;

/** Shows the addresses the dash-cam part talks to (its cloud, the device, the upload server). */
public class TestConfigFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setPadding(30, 30, 30, 30);
		view.setText("PLANT_ROOT: " + NetManager.PLANT_ROOT + "\nCAREYES: " + NetManager.getCareyesUrl("") + "\nUPLOAD: " + NetManager.SERVICE_UP_LOAD);
		return view;
	}
}
