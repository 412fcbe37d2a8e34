/*
 * Shows one merchant location on a map. The location comes from the intent extras "lat" and "lng",
 * which are parsed from strings, so a missing or non-numeric value throws in onCreate. The extras
 * "providerName" and "providerAddress" supply the marker title and the info-window text. The
 * camera is centred on the marker at zoom 14. Tapping the marker opens a freshly inflated info
 * window whose navigation row calls showBaiDduNavi with the same coordinates. Tapping the map
 * hides that window again.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.apai.xfinder4personal.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.ui.base.BaseAMapActivity;

public class SpecialMerchantMapActivity extends BaseAMapActivity implements AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {
	MarkLayer markLayer;
	private TextView navi_name, navi_address;
	View popupWindow = null;
	private LinearLayout ll_navi;
	Marker mMarker;
	double lat, lng;
	private String providerName, providerAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		setTitles(getString(R.string.navigationreceiveactivity_title));
		initMap();
		getAMap().setOnInfoWindowClickListener(this);
		getAMap().setOnMapClickListener(this);
		getAMap().setOnMarkerClickListener(this);
		setAnimated(true);
		Intent intent = getIntent();
		lat = Double.parseDouble(intent.getStringExtra("lat"));
		lng = Double.parseDouble(intent.getStringExtra("lng"));
		providerName = intent.getStringExtra("providerName");
		providerAddress = intent.getStringExtra("providerAddress");
		markLayer = new MarkLayer();
		Mark pois = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.position), lat, lng);
		pois.setTitle(providerName);
		// The layer holds this single point under the key "1".
		markLayer.addPoi("1", pois);
		printMarkLayer(markLayer);

		changeCamera(lat, lng, 14.0F);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The view is inflated anew for every call, so fillPopView must look up and fill its
		// fields each time. The marker is kept so onMapClick can hide its window.
		this.popupWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_navi, null);
		Mark selectPOI = getPOIFromLayer(markLayer, marker);
		onPrepareInfoWindow(selectPOI);
		this.mMarker = marker;
		return this.popupWindow;
	}

	private void fillPopView() {
		navi_name = (TextView) popupWindow.findViewById(R.id.navi_name);
		navi_address = (TextView) popupWindow.findViewById(R.id.navi_address);
		ll_navi = (LinearLayout) popupWindow.findViewById(R.id.ll_navi);
		navi_name.setText(providerName);
		navi_address.setText(providerAddress);
		ll_navi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBaiDduNavi(lat, lng);
			}
		});
	}

	/**
	 * The poi argument is ignored, since the only marker always shows the intent's name and
	 * address.
	 */
	protected void onPrepareInfoWindow(Mark poi) {
		fillPopView();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onMapClick(LatLng point) {
		// mMarker stays null until the first info window is built.
		if (mMarker != null && mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
     // Returning false keeps the map's default marker handling, which opens the info window built
     // by getInfoWindow.
     return false;
	}

}
