/*
 * Base fragment that wraps an AMap map held in a child SupportMapFragment and gives subclasses
 * helpers for markers, a red path line, camera moves and a hand-off to navigation. Subclasses call
 * initMap once the child map fragment exists. Location runs through LocManager, started in
 * onResume and stopped in onPause, and fixes arrive as MyLocUpdateEvent over EventBus, registered
 * in onCreate and unregistered in onDestroy. printMarkLayer draws a MarkLayer and stores each
 * created Marker in its Mark as the holder, which clear and clearMarkLayer later remove.
 * showBaiDduNavi posts a coordinate-conversion request, and uiSuccess turns the reply into a
 * NavigatioActivity launch.
 */
package com.tordalia.app.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.apai.xfinder4personal.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.bean.MarkObject;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.navigation.NavigatioActivity;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.LocationConvert;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BaseAMapFragment extends BaseFragment implements AMap.OnMapLoadedListener {
	private static final int SIZE = 20;

	private AMap aMap;
	/**
	 * One-shot flag: while true, the next location event centres the camera on the fix, calls
	 * onMyFirstLocation, then sets it back to false.
	 */
	private boolean initMyPos;
	/**
	 * Frames passed as the own-position marker's icon list, filled in onActivityCreated; a
	 * location event before that would build the marker with a null list.
	 */
	ArrayList<BitmapDescriptor> giflist;
	/**
	 * Chooses between a 1000 ms animateCamera and an instant moveCamera in
	 * changeCamera(CameraUpdate, callback).
	 */
	private boolean animated;

	private LatLng myPos;

	private Marker myPosMarker;

	/**
	 * Start and end flag markers are kept so that drawing a new layer removes the old flags before
	 * adding fresh ones.
	 */
	private Marker pathEnd;

	private Marker pathStart;

	/**
	 * Last polyline drawn by printMarkLayer; addPath appends to it and isPathInited tests it.
	 */
	private Polyline path;

	private MapView mapView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
		LocManager locmanager = LocManager.getInstance();
		// A zero latitude or longitude counts as no fix yet, so myPos stays null and
		// changeCameraToMyPosition does nothing until the first MyLocUpdateEvent.
		if (locmanager.getMyLatitude() != 0.0 && locmanager.getMyLongitude() != 0.0) {
			myPos = new LatLng(locmanager.getMyLatitude(), locmanager.getMyLongitude());

		}

	}

	protected void initMap() {
		// aMap stays null until this runs, and almost every other map helper dereferences it, so
		// subclasses must call this before drawing or moving the camera.
		SupportMapFragment fragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.mapFragment);
		aMap = fragment.getMap();
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		aMap.showIndoorMap(true);
		aMap.setOnMapLoadedListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The button is looked up in the host activity's layout; hosts without btn_positionme
		// simply get no listener.
		Button button = (Button) getActivity().findViewById(R.id.btn_positionme);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCameraToMyPosition();
				}
			});
		}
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
		LocManager locmanager = LocManager.getInstance();// 开启定位服务
		// Option is set and applied before starting, so updates flow only while the fragment is
		// resumed, matching stopLocation in onPause.
		locmanager.setLocationOption(locmanager.getAlwaysOption());
		locmanager.intLocationOption();
		// 开启定位
		locmanager.startLocation();
	}

	@Override
	public void onPause() {
		super.onPause();
		LocManager.getInstance().stopLocation();// 停止定位
	}

	/**
	 * EventBus calls this on the main thread. The marker is removed and re-added rather than
	 * moved, and this needs aMap and giflist already set, so initMap and onActivityCreated must
	 * come before the first event.
	 */
	public void onEventMainThread(MyLocUpdateEvent myLocUpdateEvent) {
		myPos = new LatLng(myLocUpdateEvent.getLat(), myLocUpdateEvent.getLon());
		if (myPosMarker == null) {
			myPosMarker = aMap.addMarker(new MarkerOptions().position(myPos).icons(giflist));
		} else {
			myPosMarker.remove();
			myPosMarker = aMap.addMarker(new MarkerOptions().position(myPos).icons(giflist));
		}

		// Example: with initMyPos set true, the first fix moves the camera to it at MAPZOOM, tilt
		// 0, and later fixes only redraw the marker.
		if (initMyPos) {
			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build()), null);
			initMyPos = false;
			onMyFirstLocation(myPos);
		}
	}

	public void onMyFirstLocation(LatLng myPos2) {
		 
	}

	/**
	 * Re-creates the marker at its current position; printMarkLayer calls this last so the
	 * own-position marker is added after the layer's markers.
	 */
	public void resetMyPosMarker() {
		if (myPosMarker != null) {
			LatLng pos = myPosMarker.getPosition();
			myPosMarker.remove();
			myPosMarker = aMap.addMarker(new MarkerOptions().position(pos).icons(giflist));
		}
	}

	public void changeCameraToMyPosition() {
		if (myPos == null) {
			return;
		}
		float f = aMap.getCameraPosition().zoom;
		 
		// Always uses the app-wide MAPZOOM and tilt 0, not the current zoom.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build()), null);
	}

	

	/** 根据各种坐标 自动调整地图的缩放级别 */
	public void adjustMapBy(MarkLayer markLayer) {
		// Bounds grow to cover every mark and every path point; if both are empty, flag stays
		// false and the camera is left alone. Example: one mark and two path points give a box
		// over all three, with 5 px padding.
		LatLngBounds.Builder builder = LatLngBounds.builder();
		boolean flag = false;
		if (!markLayer.getMap().isEmpty()) {
			for (Mark mark : markLayer.getMap().values()) {
				builder.include(new LatLng(mark.getLat(), mark.getLng()));
			}
			flag = true;
		}
		for (MarkLayer.PathPoint point : markLayer.getPathLayer()) {
			builder.include(new LatLng(point.getLat(), point.getLng()));
			flag = true;
		}
		if (flag)
			changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5), null);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        Log.i(TAG, "onDestroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
		SupportMapFragment fragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.mapFragment);
		// 首先判断Fragment是否以resumed状态被添加到Activity中
		if (fragment.isResumed()) {
			// 如果是，先remove掉
			getFragmentManager().beginTransaction().remove(fragment).commit();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onMapLoaded() {
	}

	/**
	 * For each mark, draws a marker from a copy of its icon with the title rendered above it when
	 * set, attaches a MarkObject with direction and title, and stores the Marker as the mark's
	 * holder. Names containing "shake" open their info window at once.
	 */
	protected void printMarkLayer(MarkLayer markLayer) {
		for (String name : markLayer.getMap().keySet()) {
			MarkObject obj = new MarkObject();
			Mark mark = markLayer.getMap().get(name);
			LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
			Bitmap bitmap = mark.getIcon();
			// getConfig can return null, so ARGB_8888 is used to give copy a definite format.
			Bitmap.Config c = bitmap.getConfig();
			if (c == null) {
				c = Bitmap.Config.ARGB_8888;
			}
			// Working on a copy leaves the Mark's own bitmap unchanged when getMark draws it into
			// the marker layout.
			bitmap = bitmap.copy(c, bitmap.isMutable());
			if (mark.getTitle() != null) {
				bitmap = getMark(mark.getTitle(), bitmap);
			}
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(name).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
			obj.direction = mark.getDirection();
			obj.title = mark.getTitle();
			marker.setObject(obj);
			if (name.contains("shake")) {
				marker.showInfoWindow();
			}
			mark.setHolder(marker);
		}
		// The path is drawn red in list order; its first and last points get "start" and "end"
		// flags unless the layer hides them. With a single point, both flags share one position.
		if (!markLayer.getPathLayer().isEmpty()) {
			PolylineOptions polyline = new PolylineOptions();
			polyline.color(Color.RED);
			for (MarkLayer.PathPoint point : markLayer.getPathLayer()) {
				polyline.add(new LatLng(point.getLat(), point.getLng()));
			}
			path = aMap.addPolyline(polyline);

			MarkLayer.PathPoint startPoint = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint endPoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startPoint.getLat(), startPoint.getLng())).title("start")
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end")
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
			}
		}
		resetMyPosMarker();
	}

	/**
	 * Same as printMarkLayer, except markers are added only when where equals "middle", anchored
	 * at their centre (0.5, 0.5), and carry no MarkObject. For any other value, marks get no
	 * marker and their holder is unchanged.
	 */
	protected void printMarkLayer(MarkLayer markLayer, String where) {
		for (String name : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(name);
			LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
			Bitmap bitmap = mark.getIcon();
			Bitmap.Config c = bitmap.getConfig();
			if (c == null) {
				c = Bitmap.Config.ARGB_8888;
			}
			bitmap = bitmap.copy(c, bitmap.isMutable());
			if (mark.getTitle() != null) {
				bitmap = getMark(mark.getTitle(), bitmap);
			}
			Marker marker = null;
			if (where.equals("middle")) {
				marker = aMap.addMarker(new MarkerOptions().position(latLng).title(name).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
				mark.setHolder(marker);
			}

		}
		if (!markLayer.getPathLayer().isEmpty()) {
			PolylineOptions polyline = new PolylineOptions();
			polyline.color(Color.RED);
			for (MarkLayer.PathPoint point : markLayer.getPathLayer()) {
				polyline.add(new LatLng(point.getLat(), point.getLng()));
			}
			path = aMap.addPolyline(polyline);

			MarkLayer.PathPoint startPoint = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint endPoint = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startPoint.getLat(), startPoint.getLng())).title("start")
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endPoint.getLat(), endPoint.getLng())).title("end")
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
			}
		}
		resetMyPosMarker();
	}

	/**
	 * Returns true while no polyline is stored, that is before any non-empty path has been drawn.
	 */
	protected boolean isPathInited() {
		return path == null;
	}

	/**
	 * Removes the line from the map but keeps the field set, so isPathInited still returns false
	 * and addPath still works on the removed line.
	 */
	protected void clearPath() {
		if (path != null) {
			path.remove();
		}
	}

	/**
	 * Returns false when no path has been drawn. Otherwise it reads the line's points, appends the
	 * new point and sets the list back so the map redraws the longer line.
	 */
	protected boolean addPath(MarkLayer.PathPoint point) {
		if (path == null) {
			return false;
		}
		LatLng latLng = new LatLng(point.getLat(), point.getLng());
		Log.i(TAG, "addPath : " + latLng);
		List<LatLng> points = path.getPoints();
		points.add(latLng);
		path.setPoints(points);
		return true;
	}

	protected Mark getPOIFromLayer(MarkLayer poiLayer, Marker marker) {
		return poiLayer.getPoi(marker.getTitle());
	}

	/**
	 * Expects every mark to have a Marker holder, then empties the layer itself.
	 */
	protected void clear(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
		}
		markLayer.clear();
	}
	
	/**
	 * Unlike clear, skips marks without a holder, nulls each holder after removal and keeps the
	 * marks in the layer so they can be drawn again.
	 */
	protected void clearMarkLayer(MarkLayer markLayer){
		for (Mark mark : markLayer.getMap().values()) {
			if(mark.getHolder() != null){
				((Marker) mark.getHolder()).remove();
				mark.setHolder(null);
			}
		}
	}

	/**
	 * Inflates amap_marker with the text in the title view and the resource as the icon, then
	 * renders it to a bitmap for a marker icon.
	 */
	@SuppressLint("InflateParams") 
	private Bitmap getMark(String text, int resId) {
		View clusterView = LayoutInflater.from(getActivity()).inflate(R.layout.amap_marker, null);
		TextView titleTextView = (TextView) clusterView.findViewById(zxc.com.gkdvr.R.id.title);
		ImageView iconImageView = (ImageView) clusterView.findViewById(zxc.com.gkdvr.R.id.icon);
		titleTextView.setText(text);
		iconImageView.setImageResource(resId);
		return getViewBitmap(clusterView);
	}

	@SuppressLint("InflateParams")
	protected Bitmap getMark(String text, Bitmap iconBitmap) {
		View clusterView = LayoutInflater.from(getActivity()).inflate(R.layout.amap_marker, null);
		TextView titleTextView = (TextView) clusterView.findViewById(zxc.com.gkdvr.R.id.title);
		ImageView iconImageView = (ImageView) clusterView.findViewById(zxc.com.gkdvr.R.id.icon);
		titleTextView.setText(text);
		iconImageView.setImageBitmap(iconBitmap);
		return getViewBitmap(clusterView);
	}

	/**
	 * Measures the view at its natural size, lays it out at the origin and returns its drawing
	 * cache, which stays tied to the view.
	 */
	public static Bitmap getViewBitmap(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));

		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

		v.buildDrawingCache();
		return v.getDrawingCache();
	}

	/**
	 * Keeps the current zoom and only moves the target.
	 */
	public void changeCamera(double lati, double longi) {
		float f = aMap.getCameraPosition().zoom;
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lati, longi)).zoom(f).tilt(0).build()), null);
	}

	protected void changeCamera(double lati, double longi, float zoom) {
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(lati, longi)).zoom(zoom).tilt(0).build()), null);
	}

	/**
	 * Camera helpers route through here, so the animated flag decides for them; the callback is
	 * used only on the animated path.
	 */
	public void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		if (animated)
			aMap.animateCamera(update, 1000, callback);
		else
			aMap.moveCamera(update);
	}
	
	/**
	 * Always jumps without animation, whatever the animated flag says.
	 */
	protected void moveCamera(double lati, double longi, float zoom){
		CameraPosition position = new CameraPosition.Builder().target(new LatLng(lati, longi)).zoom(zoom).tilt(0).build();
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Only the "coordinateChange" reply is handled. Location 0 is the own position and
		// location 1 the destination, the order built in showBaiDduNavi, and both are converted
		// from BD-09 to GCJ-02.
		if ("coordinateChange".equals(msg.threadName)) {
			CoordinateBean coordinateBean = (CoordinateBean) msg.responsebean;
			Intent intent = new Intent(getActivity(), NavigatioActivity.class);

			LocationConvert.GeoPoint src = LocationConvert.bd09ToGcj02(new LocationConvert.GeoPoint(coordinateBean.getLoc(0).latitude, coordinateBean.getLoc(0).longitude));
			LocationConvert.GeoPoint dst = LocationConvert.bd09ToGcj02(new LocationConvert.GeoPoint(coordinateBean.getLoc(1).latitude, coordinateBean.getLoc(1).longitude));
			// Start goes out as mLat/mLongitude and destination as latitude/longitude.
			intent.putExtra("mLat", src.lat);
			intent.putExtra("mLongitude", src.lng);
			intent.putExtra("latitude", dst.lat);
			intent.putExtra("longitude", dst.lng);
			startActivity(intent);
		}
	}

	public void showBaiDduNavi(final double deslat,final double deslng) {
		OFAlertDialog alertDialog = new OFAlertDialog(getActivity());
		alertDialog.setTitles(R.string.remind);
		alertDialog.setMessage(getString(R.string.navigation_car_location));
		alertDialog.setPositiveButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request needs a known own position; without a fix a toast is shown and
				// nothing is posted.
				if (myPos != null) {
					List<CoordinateBean.Loc> loc = new ArrayList<CoordinateBean.Loc>();
					loc.add(new CoordinateBean.Loc(myPos.latitude, myPos.longitude));
					loc.add(new CoordinateBean.Loc(deslat,deslng));
					// Asks for the two points, own position first, to be converted from "google"
					// to "baidu" coordinates; the reply arrives in uiSuccess under the same thread
					// name.
					String coordinateChange = PackagePostData.coordinateChange("google", "baidu", loc);
					netPost("coordinateChange", coordinateChange, CoordinateBean.class);
				} else {
					Toast.makeText(getActivity(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
				}
			}

		});
		alertDialog.show();
	}
	
	private void IntentBaiDuNavi(double myPosLatitude,double myPosLongitude,double deslat,double deslng){
		try {
			Intent intent;
			// Each place label string is appended directly after its coordinates.
			intent = Intent.getIntent("intent://map/direction?" +
			        "origin=latlng:"+ myPosLatitude +","+myPosLongitude+getActivity().getString(R.string.my_position)+"&" +
			        "destination=latlng:"+deslat+","+deslng+getActivity().getString(R.string.car_position)+"&"+
			        "&mode=driving" +
			        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
														} catch (Exception e) {
		          // 没有安装, 跳转到下载页面
		          try {
		                  Intent i = new Intent();
		                  i.setAction("android.intent.action.VIEW");
		                  i.setData(Uri.parse("http://shouji.baidu.com/software/10846830.html"));
		                  startActivity(i);
		                  e.printStackTrace();
		              } catch (Exception er) {
		                  Toast.makeText(getActivity(), getString(R.string.install_baidumaps), Toast.LENGTH_LONG).show();
		              }

		        }
	}
 
}
