// Stand-in for the AMap SDK class (map renderer not available here): a fragment whose view is a plain MapView.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private MapView mapView;

	public AMap getMap() {
		if (mapView == null) {
			mapView = new MapView(getActivity());
		}
		return mapView.getMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getMap();
		if (mapView.getParent() instanceof ViewGroup) {
			((ViewGroup) mapView.getParent()).removeView(mapView);
		}
		return mapView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}
}
