/*
 * Shows a map with a driving route drawn from the device's location. onCreate sets up the map, a
 * button that recentres on the user, a map-click listener and a RouteSearch whose results come
 * back to this activity. Each location fix passed to locationSuccess starts an asynchronous drive
 * search, and onDriveRouteSearched clears the map and draws the first returned path through
 * MyDrivingRouteOverlay, with a car marker at the start. Showing a marker's popup records that
 * marker so a later tap on the map can hide it.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MarkObject;
import com.tordalia.app.overlay.DrivingRouteOverlay;
import com.tordalia.app.ui.base.BaseAMapActivity;

public class SearchCarActivity extends BaseAMapActivity implements
		RouteSearch.OnRouteSearchListener, AMap.OnMapClickListener {

	private DriveRouteResult driveRouteResult;

	RouteSearch routeSearch = null;
	Marker startMarker = null;
	Marker endMarker = null;
	private View popup;
	private ForegroundColorSpan hintColorSpan = new ForegroundColorSpan(
			Color.parseColor("#42000000"));
	private Marker mMarker;
	private DrivingRouteOverlay drivingRouteOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		Button btn_positionme = (Button) findViewById(R.id.btn_positionme);
		btn_positionme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCameraToMyPosition();
			}
		});
		initMap();
		getAMap().setOnMapClickListener(this);
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);

	}

	@Override
	public void locationSuccess(AMapLocation location) {
		super.locationSuccess(location);
		// Only a fix with error code 0 starts a route search; a null location or any other code is
		// ignored, so no route is drawn until a good fix arrives.
		if (location != null) {
			if (location.getErrorCode() == 0) {
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				searchRouteResult(new LatLonPoint(latitude, longitude),
						new LatLonPoint(0, 0));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {

		// The query runs asynchronously; its result arrives in onDriveRouteSearched because
		// onCreate registered this activity as the search listener.
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);

		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null,
				"");
		routeSearch.calculateDriveRouteAsyn(query);
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// 1000: search succeeded
		if (rCode == 1000) {
			// Only the first path is drawn; a null result, a null path list or an empty one shows
			// the no_result toast instead.
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					driveRouteResult = result;
					final DrivePath drivePath = driveRouteResult.getPaths().get(
							0);
					// Clearing the map first removes the overlay and markers left by any earlier
					// search, since a new search runs on each successful location fix.
					aMap.clear();
					drivingRouteOverlay = new MyDrivingRouteOverlay(this,
							aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos());
					// Node icons along the route are hidden, so only the start marker, the end
					// marker and the line are shown.
					drivingRouteOverlay.setNodeIconVisibility(false);
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.no_result),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.no_result),
						Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(this,
					getResources().getString(R.string.check_network_connection),
					Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(this,
					getResources().getString(R.string.key_validation),
					Toast.LENGTH_SHORT).show();
		} else if (rCode == 3000) {
			Toast.makeText(this, getResources().getText(R.string.not_in_china),
					Toast.LENGTH_SHORT).show();
		} else {
			// Any code not matched above is shown as the unknow_erorr text followed by the code
			// itself; for example, a code of 1802 appends "1802".
			Toast.makeText(this,
					getResources().getString(R.string.unknow_erorr) + rCode,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Route overlay that swaps in the app's markers and colour: the start uses a car icon inflated
	 * from amap_marker with an empty title, the end uses the rescue location pin, and the line
	 * uses the platform's holo_red_dark.
	 */
	class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(Context context, AMap amap,
				DrivePath drivePath, LatLonPoint startPoint,
				LatLonPoint endPoint) {
			super(context, amap, drivePath, startPoint, endPoint);
		}

		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			Bitmap res = BitmapFactory.decodeResource(getResources(),
					getIconDrawer());
			View view = getCarMark("", res);
			return BitmapDescriptorFactory.fromView(view);
		}

		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(R.drawable.ic_sos_rescue_location_pin);
		}

		@Override
		protected Object getStartMarkObject() {
			MarkObject mark = new MarkObject();
			mark.title = "";
			return mark;
		}

		@Override
		protected int getDriveColor() {
			return getResources().getColor(android.R.color.holo_red_dark);
		}

	}

	/**
	 * Inflates amap_marker with no parent, fills its title and icon, and returns the unattached
	 * view so BitmapDescriptorFactory.fromView can render it as a marker image.
	 */
	protected View getCarMark(String userName, Bitmap car) {
		View view = LayoutInflater.from(this).inflate(R.layout.amap_marker, null);
		TextView usernameView = (TextView) view
				.findViewById(zxc.com.gkdvr.R.id.title);
		ImageView iconView = (ImageView) view
				.findViewById(zxc.com.gkdvr.R.id.icon);
		usernameView.setText(userName);
		iconView.setImageBitmap(car);
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Remembers the marker whose window is showing so onMapClick can hide it; a fresh popup
		// view is inflated and filled on each call.
		mMarker = marker;
		popup = onPopupViewCreate();

		onPrepareInfoWindow();

		return popup;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Clicking the start marker, titled "起点", swaps its icon to the car image and returns
		// false so the map's default click handling still runs; any other marker click returns
		// true, which consumes the event.
		if (marker.getTitle().equals("起点")) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.cxz_common_map_car);// 改变图标

			marker.setIcon(BitmapDescriptorFactory.fromBitmap(bmp));
			return false;
		}
		return true;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	private View onPopupViewCreate() {
		return LayoutInflater.from(this)
				.inflate(R.layout.poup_vehicleinfo, null);
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Hides the window only when the remembered marker still shows one; until a window has
		// been shown mMarker is null and the tap does nothing.
		if (mMarker != null && mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

	}

	protected void onPrepareInfoWindow() {
		fillPopView();
	}

	private void fillPopView() {
		final TextView lpnoothername = (TextView) popup
				.findViewById(R.id.lpnoothername);
		TextView lpno = (TextView) popup.findViewById(com.tordalia.network.R.id.lpno);
		View line = popup.findViewById(R.id.line);
		ImageView preImgView = (ImageView) popup.findViewById(R.id.lpnoImgView);
		LinearLayout ll_bottom = (LinearLayout) popup
				.findViewById(R.id.ll_bottom);

		ll_bottom.setVisibility(View.GONE);
		line.setVisibility(View.GONE);

		SpannableStringBuilder builder = new SpannableStringBuilder("");
		builder.setSpan(hintColorSpan, 0, 5,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		lpnoothername.setText(builder);

		builder = new SpannableStringBuilder("");
		builder.setSpan(hintColorSpan, 0, 4,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		lpno.setText(builder);

		String url = "";
		url += MyApplication.getInitPref().vehicle_picUrl;

	}

	private int getIconDrawer() {
		return R.drawable.cxz_common_map_car;
	}

}
