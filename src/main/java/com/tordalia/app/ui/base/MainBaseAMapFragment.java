/*
 * Hosts an AMap map view for subclasses, with zoom controls, the my-location button and all
 * gestures turned off. It draws an animated dot at the device position and car marks, a red route
 * and labeled start and end flags taken from a MarkLayer. The device position arrives through
 * EventBus location events handled on the main thread. Location tracking starts in onResume and
 * stops in onPause. initMap must run before onResume, because onResume, onPause,
 * onSaveInstanceState and onDestroy all forward to mapView. Every camera move goes through
 * changeCamera, which animates or jumps according to the animated flag.
 */
package com.tordalia.app.ui.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.oxygen.bean.CarInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MainBaseAMapFragment extends BaseFragment implements AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener {
	private TextureMapView mapView;
	private AMap aMap;
	/**
	 * Last known device position; null until LocManager has a fix when the fragment is created, or
	 * until the first MyLocUpdateEvent arrives.
	 */
	private LatLng myPos;
	/**
	 * Kept so each marker can be removed before it is redrawn, leaving one of each on the map.
	 */
	private Marker myPosMarker, pathStart, pathEnd;
	private Polyline path;
	/**
	 * One-shot flag: when true, the next location event centers the camera on the new position and
	 * then clears the flag.
	 */
	private boolean initMyPos;
	/**
	 * Selects a 1000 ms animateCamera when true and an instant moveCamera when false.
	 */
	private boolean animated;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers onEventMainThread for location updates; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		LocManager manager = LocManager.getInstance();
		// A zero coordinate is treated as no fix, so both must be nonzero; a point at latitude 0
		// or longitude 0 leaves myPos null.
		if (manager.getMyLatitude() != 0 && manager.getMyLongitude() != 0) {
			myPos = new LatLng(manager.getMyLatitude(), manager.getMyLongitude());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Frames that the position marker cycles through to show an animated dot.
		giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
	}

	public boolean isInitMyPos() {
		return initMyPos;
	}

	public void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
	}

	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	protected AMap getAMap() {
		return aMap;
	}

	protected LatLng getMyPos() {
		return myPos;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		LocManager locManager = LocManager.getInstance();
		// The option is set and applied before location starts, so tracking runs with the always
		// option.
		locManager.setLocationOption(locManager.getAlwaysOption());
		locManager.intLocationOption();
		locManager.startLocation();
		// The listener is added on each resume and removed only in onDestroy.
		locManager.addLocationListener(mLocationListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		LocManager locManager = LocManager.getInstance();
		// Stops location updates while paused; the listener stays registered.
		locManager.stopLocation();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Must be given the view that holds mapView, and must be passed savedInstanceState so the map
	 * view can restore its state. With gestures off, the map moves only through changeCamera.
	 */
	protected void initMap(View view, Bundle savedInstanceState) {
		mapView = (TextureMapView) view.findViewById(com.tordalia.roadlens.R.id.mapView);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);// 去掉缩放功能
		aMap.getUiSettings().setAllGesturesEnabled(false);// 禁用所有手势
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 不显示我的位置按钮
		// The handlers in this class do nothing or consume the event, so subclasses override them
		// to react.
		aMap.setOnMapLoadedListener(this);// 地图加载完成事件
		aMap.setOnMapTouchListener(this);
		aMap.setOnMarkerClickListener(this);
	}

	/**
	 * Only clears isLocation on the first fix; the position itself is taken from MyLocUpdateEvent.
	 */
	LocManager.LocationListener mLocationListener = new LocManager.LocationListener() {

		@Override
		public void onLocation(AMapLocation location) {
			if (isLocation) {
				isLocation = false;
			}
		}

		@Override
		public void onFail() {

		}

	};
	private boolean isLocation = true;
	ArrayList<BitmapDescriptor> giflist;

	/**
	 * Runs on the main thread, where markers can be added. The dot is replaced by a new marker
	 * rather than moved.
	 */
	public void onEventMainThread(MyLocUpdateEvent event) {// 用来更新当前位置
		myPos = new LatLng(event.getLat(), event.getLon());

		if (myPosMarker == null) {
			myPosMarker = aMap.addMarker(new MarkerOptions().position(myPos).icons(giflist).period(50));// 绿点
		} else {
			myPosMarker.remove();
			myPosMarker = aMap.addMarker(new MarkerOptions().position(myPos).icons(giflist).period(50));// 绿点
		}

		// Centers the camera at MyApplication.MAPZOOM with no tilt, then clears the flag so later
		// updates don't move the camera.
		if (initMyPos) {
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build()), null);
			initMyPos = false;
		}
	}

	/**
	 * 将地图中心点移动到当前位置，并设置为中心点
	 */
	public void changeCameraToMyPosition() {
		// Does nothing while myPos is null; otherwise zooms to MyApplication.MAPZOOM rather than
		// keeping the current zoom.
		if (myPos != null) {
			float z = aMap.getCameraPosition().zoom;
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build()), null);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		EventBus.getDefault().unregister(this);
		// Detaches the listener that onResume added.
		if (mLocationListener != null) {
			LocManager.getInstance().removeLocationListener(mLocationListener);
		}
	}

	/**
	 * Keeps the current zoom and resets tilt; at zoom 15 the camera recenters and stays at zoom
	 * 15.
	 */
	public void changeCamera(double lat, double lng) {
		float z = aMap.getCameraPosition().zoom;
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(z).tilt(0).build()), null);
	}

	protected void changeCamera(double lat, double lng, float zoom) {
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build()), null);
	}

	/**
	 * The callback is used only on the animated path; moveCamera takes none.
	 */
	public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		if (animated) {
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	/**
	 * Does nothing for a null carInfo. Clears the layer first so it holds only this car, keyed by
	 * objId. The icon is the disabled car when onlineStatus is 0. printMarkLayer then draws the
	 * layer.
	 */
	public void addMark(CarInfo carInfo, MarkLayer markLayer) {
		if (carInfo == null) {
			return;
		}
		if (markLayer != null) {
			clear(markLayer);
		}
		Mark mark = Mark.create(carInfo.onlineStatus == 0 ? BitmapFactory.decodeResource(getResources(), (R.drawable.cxz_common_map_car_disable)) : BitmapFactory.decodeResource(getResources(), (R.drawable.cxz_common_map_car)), carInfo.latitude,
				carInfo.longitude);
		mark.setDirection(carInfo.direction);
		mark.setData(carInfo);
		markLayer.addPoi(carInfo.objId, mark);
		printMarkLayer(markLayer, "middle");

		// Skips the camera move when either coordinate is exactly 0. Double.compare treats -0.0 as
		// different from 0, so a -0.0 coordinate still moves the camera.
		if (Double.compare(carInfo.latitude, 0) != 0 && Double.compare(carInfo.longitude, 0) != 0) {
			float z = MyApplication.MAPZOOM;
			changeCamera(carInfo.latitude, carInfo.longitude, z);
		}
	}

	/**
	 * Removes the Marker that printMarkLayer stored as each mark's holder, then empties the layer.
	 */
	protected void clear(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			Marker marker = (Marker) mark.getHolder();
			marker.remove();
		}
		markLayer.clear();
	}

	/**
	 * Draws each mark as a centered marker and stores it as the mark's holder so clear can remove
	 * it. Then draws the layer's path, if it has one.
	 */
	protected void printMarkLayer(MarkLayer markLayer, String text) {
		for (String id : markLayer.getMap().keySet()) {
			Mark mark = (Mark) markLayer.getMap().get(id);
			LatLng latlng = new LatLng(mark.getLat(), mark.getLng());

			Bitmap bitmap = mark.getIcon();
			Bitmap.Config bitmapConfig = bitmap.getConfig();
			// 如果不设置，会为null
			if (bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}
			// Labels are drawn on a copy, not on the Bitmap the mark holds.
			bitmap = bitmap.copy(bitmapConfig, bitmap.isMutable());
			if (mark.getTitle() != null) {
				bitmap = getMark(mark.getTitle(), bitmap);
			}

			// Only the text "middle" adds markers; any other value builds the bitmaps and adds
			// nothing.
			if (text.equals("middle")) {
				MarkerOptions markerOption = new MarkerOptions().position(latlng).title(id).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(bitmap));
				Marker marker = aMap.addMarker(markerOption);
				mark.setHolder(marker);
			}
		}
		// The red polyline joins the path points in order and replaces the previous one. The start
		// flag sits on the first point and the end flag on the last; with a single point both
		// flags share it.
		if (!markLayer.getPathLayer().isEmpty()) {
			PolylineOptions pathOptions = new PolylineOptions();
			pathOptions.color(Color.RED);
			for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
				pathOptions.add(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			}
			if (path != null) {
				path.remove();
			}
			path = aMap.addPolyline(pathOptions);

			MarkLayer.PathPoint start = (MarkLayer.PathPoint) markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint end = (MarkLayer.PathPoint) markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(start.getLat(), start.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(end.getLat(), end.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
			}
		}
		// Re-adds the position dot after the layer's markers.
		resetMyPosMarker();
	}

	/**
	 * Inflates the marker layout, fills in its label and icon, and renders it into a bitmap for a
	 * marker icon.
	 */
	protected Bitmap getMark(String label, Bitmap bitmap) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.amap_marker, null);

		TextView title = (TextView) view.findViewById(zxc.com.gkdvr.R.id.title);
		ImageView image = (ImageView) view.findViewById(zxc.com.gkdvr.R.id.icon);
		title.setText(label);
		image.setImageBitmap(bitmap);

		return getViewBitmap(view);
	}

	private Bitmap getMark(String label, int res) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.amap_marker, null);

		TextView title = (TextView) view.findViewById(zxc.com.gkdvr.R.id.title);
		ImageView image = (ImageView) view.findViewById(zxc.com.gkdvr.R.id.icon);
		title.setText(label);
		image.setImageResource(res);

		return getViewBitmap(view);
	}

	/**
	 * Measuring with UNSPECIFIED lets the view take its natural size. Without measure and layout
	 * the size would be 0 and there would be nothing to cache.
	 */
	public static Bitmap getViewBitmap(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();
		return v.getDrawingCache();
	}

	/**
	 * Keeps the dot's position but replaces the marker; unlike onEventMainThread, it sets no
	 * period.
	 */
	public void resetMyPosMarker() {
		if (myPosMarker != null) {
			LatLng pos = myPosMarker.getPosition();
			myPosMarker.remove();
			myPosMarker = aMap.addMarker(new MarkerOptions().position(pos).icons(giflist));
		}
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onTouch(MotionEvent event) {
	}

	/**
	 * Returning true consumes the click, so AMap's default marker-click handling is skipped.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return true;
	}
}
