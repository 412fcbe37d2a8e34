/*
 * An activity version of the POI map popup. getInfoWindow inflates a popup for each marker and
 * fills it from the POI in the marker's Mark, hiding the address and contact rows when their text
 * is empty. A tap on the map hides the last opened window. initMap here registers only the marker
 * and map click listeners. markLayer, created in onCreate, is searched for the marker's Mark.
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
import com.tordalia.app.utils.AndroidUtils;

public class BasePoiMapActivity extends BaseAMapActivity implements AMap.OnMapClickListener, AMap.OnMarkerClickListener {
	protected View popupController;
	protected MarkLayer markLayer;
	/**
	 * The marker whose window was built most recently; onMapClick hides its window.
	 */
	private Marker mMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		markLayer = new MarkLayer();
	}

	protected View initPopView() {
		return LayoutInflater.from(this).inflate(R.layout.poup_vehicle, null);
	}

	@Override
	protected void initMap() {
		super.initMap();
		getAMap().setOnMarkerClickListener(this);
		getAMap().setOnMapClickListener(this);
	}

	@Override
	public void onMapClick(LatLng laglng) {
		if (mMarker != null && mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}
	}

	protected void onPrepareInfoWindow(Mark mark) {
		// Needs popupController set, which getInfoWindow does just before calling this.
		TextView text1 = (TextView) popupController.findViewById(R.id.poup_name);
		TextView text_contracter = (TextView) popupController.findViewById(R.id.poup_contracter);

		TextView text2 = (TextView) popupController.findViewById(R.id.poup_tele);
		TextView text3 = (TextView) popupController.findViewById(R.id.poup_address);
		POI data = (POI) mark.getData();
		text1.setText(data.name);
		text2.setText(data.phone);
		// An empty address hides the row; otherwise the row shows the R.string.address label
		// followed by the address.
		if (AndroidUtils.isStringEmpty(data.address)) {
			text3.setVisibility(View.GONE);
		} else {
			text3.setVisibility(View.VISIBLE);
			text3.setText(getString(R.string.address) + data.address);
		}

		// Same rule for contracter. No constructor sets it, so it shows only when assigned
		// directly.
		if (AndroidUtils.isStringEmpty(data.contracter)) {
			text_contracter.setVisibility(View.GONE);
		} else {
			text_contracter.setVisibility(View.VISIBLE);
			text_contracter.setText(getString(R.string.contract) + data.contracter);
		}
	}

	public void showInfoView(Mark mark) {
		// Only asks the marker to show its window; the popup is filled later in getInfoWindow. The
		// Mark's holder must be a Marker.
		Marker marker = (Marker) mark.getHolder();
		marker.showInfoWindow();
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Inflates a new popup for each request and remembers the marker for onMapClick.
		mMarker = marker;
		popupController = initPopView();
		Mark mark = getPOIFromLayer(markLayer, marker);
		onPrepareInfoWindow(mark);
		return popupController;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default marker-click handling.
		return false;
	}

	/**
	 * Plain holder of POI fields. Each constructor sets a different subset and leaves the rest
	 * null, 0 or 0.0.
	 */
	public static class POI {
		public String name;
		public String phone;
		public String address;
		public String contracter;

		public POI(String name, String phone, String address) {
			this.name = name;
			this.phone = phone;
			this.address = address;
		}

		/**
		 * Takes distance before iconUrl, the opposite order from the nine-argument constructor.
		 */
		public POI(String name, String phone, String address, String distance, String iconUrl, String WebUrl) {
			this.name = name;
			this.phone = phone;
			this.address = address;
			this.iconUrl = iconUrl;
			this.distance = distance;
			this.WebUrl = WebUrl;
		}

		public POI(String name, String phone, String address, String distance, String iconUrl, String WebUrl, String fromPoiFlag, String business_id) {
			this.name = name;
			this.phone = phone;
			this.address = address;
			this.iconUrl = iconUrl;
			this.distance = distance;
			this.WebUrl = WebUrl;
			this.fromPoiFlag = fromPoiFlag;
			this.business_id = business_id;
		}

		/**
		 * Takes iconUrl before distance; lat and lng are stored as given.
		 */
		public POI(String name, String phone, String address, String iconUrl, String distance, String id, int isVendor, double lat, double lng) {
			this.name = name;
			this.phone = phone;
			this.address = address;
			this.iconUrl = iconUrl;
			this.distance = distance;
			this.id = id;
			this.isVendor = isVendor;
			this.lat = lat;
			this.lng = lng;
		}

		public String iconUrl;
		public String distance;
		public String WebUrl;
		public String fromPoiFlag;
		public String business_id;
		public String id;
		public int isVendor;
		public double lat;
		public double lng;
	}
}
