/*
 * Shows a second-hand car's description text, taken from the hosting activity. The activity must
 * implement SecondHandCarData, because it is cast without a check.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apai.xfinder4personal.R;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.utils.SecondHandCarData;

public class VehicleDescribeFragment extends BaseFragment {

	private SecondHandCarBean secondHandCarBean;
	private SecondHandCarData secondHandCarData;
	private TextView tv_vehicledescribe;

	public static VehicleDescribeFragment newInstance() {
		VehicleDescribeFragment fragment = new VehicleDescribeFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicledescribe, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The text view is looked up through the activity, not through the fragment's own view.
		tv_vehicledescribe = (TextView) getActivity().findViewById(R.id.vehicledescribe);
		secondHandCarData = (SecondHandCarData) getActivity();
		secondHandCarBean = secondHandCarData.getSecondHandCarData();
		// When the host has no bean yet, the text keeps its layout default.
		if (secondHandCarBean == null) {
			return;
		} else {
			tv_vehicledescribe.setText(secondHandCarBean.detail.vehicleDesc);
		}
	}
}
