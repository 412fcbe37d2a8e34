/*
 * Adds point-of-interest info windows to a map fragment. For each marker it supplies its own popup
 * filled with the name, phone and address of the marker's POI, and a tap on the map hides the last
 * opened window. initMap registers this class as info window adapter and as marker and map click
 * listener. markLayer, created in onCreate, is searched in getInfoWindow for the tapped marker's
 * Mark.
 */
package com.tordalia.app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;

public class BasePoiAMapFragment extends BaseAMapFragment implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
	protected View popupController;
	protected MarkLayer markLayer;
	/**
	 * The marker whose window was built most recently; onMapClick hides its window.
	 */
	private Marker mMarker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		markLayer = new MarkLayer();
	}

	protected View onPopViewCreate() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.poup_vehicle, null);
	}

	@Override
	protected void initMap() {
		super.initMap();
		getAMap().setInfoWindowAdapter(this);
		getAMap().setOnMarkerClickListener(this);
		getAMap().setOnMapClickListener(this);
	}

	@Override
	public void onMapClick(LatLng point) {
		if (mMarker != null && mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker-click handling.
		return false;
	}

	protected void onPrepareInfoWindow(Mark mark) {
		// Needs popupController set, and the Mark's data must be a POI or the cast fails.
		TextView text1 = (TextView) popupController.findViewById(R.id.poup_name);
		TextView text2 = (TextView) popupController.findViewById(R.id.poup_tele);
		TextView text3 = (TextView) popupController.findViewById(R.id.poup_address);
		POI data = (POI) mark.getData();
		text1.setText(data.name);
		text2.setText(data.phone);
		text3.setText(data.address);
	}

	public void showInfoView(Mark mark) {
		// Fills the popup before showing it, if one has been built; getInfoWindow fills it again
		// when the window is built.
		if (popupController != null) {
			// Skipped until getInfoWindow has built a popup at least once.
			onPrepareInfoWindow(mark);
		}
		Marker marker = (Marker) mark.getHolder();
		marker.showInfoWindow();
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Inflates a fresh popup for every window request and remembers the marker so onMapClick
		// can hide it.
		mMarker = marker;
		popupController = onPopViewCreate();
		Mark mark = getPOIFromLayer(markLayer, marker);
		onPrepareInfoWindow(mark);
		return popupController;
	}

	protected static class POI {
		public String name;
		public String phone;
		public String address;

		public POI() {
		}
	}
}
