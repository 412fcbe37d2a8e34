/*
 * Base map screen that owns a single AMap instance: it follows location updates to keep a live "my
 * position" marker, and draws MarkLayer contents as markers and speed-coloured track polylines. It
 * also moves the camera, turns layout views into marker bitmaps, and starts external navigation.
 * Call initMap once the layout holding R.id.mapFragment is set, and before any drawing, camera or
 * location callback touches aMap. onCreate fills the frame list and colour list that the location
 * marker and the gradient track read. The location listener writes myPos and desc, which
 * subclasses read through getters and which the navigation dialog needs before it can post a
 * request.
 */
package com.tordalia.app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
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
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.ThreeShareActivity;
import com.tordalia.app.ui.activity.navigation.NavigatioActivity;
import com.tordalia.network.OFNetMessage;
import com.tordalia.oxygen.util.LocationConvert;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the map as the map-loaded, info-window and marker-click handler. Each of
 * these callbacks is empty or returns the default, so subclasses override the ones they need.
 */
public class BaseAMapActivity extends ThreeShareActivity implements AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener {
	public AMap aMap;
	/**
	 * Most recently added track polyline. addPath extends it and clearPath removes it; after
	 * printMarkLayer it holds only the last segment drawn.
	 */
	private Polyline path; // 轨迹
	/**
	 * Start and end markers of the current track, each removed before a new one is placed so that
	 * redrawing does not stack duplicates.
	 */
	private Marker pathStart;
	private Marker pathEnd;
	/**
	 * Extra time-label markers that printMarkLayer2 places above the end and start points. This
	 * class never removes them.
	 */
	protected Marker prthEndOther;
	protected Marker prthStartOther;

	/**
	 * Last position reported by LocManager, or null until the first fix arrives.
	 */
	private LatLng myPos;
	public UiSettings mUiSettings;

	/**
	 * One-shot flag: when true, the next location fix centres the camera at MyApplication.MAPZOOM
	 * and then clears the flag.
	 */
	private boolean initMyPos;// 首次定位时是否移动到我的位置 默认false

	private String desc;// 定位信息

	public String authinfo;

	/**
	 * Chooses, in changeCamera(CameraUpdate, ...), between a 1000 ms animation and an instant
	 * move.
	 */
	private boolean animated;// 默认false setAnimated()动画效果

	protected AMap getAMap() {
		return aMap;
	}

	protected LatLng getMyPos() {
		return myPos;
	}

	protected String getDesc() {
		return desc;
	}

	/**
	 * Looks up the map only when aMap is still null, so a subclass that has already set aMap keeps
	 * its own instance. Calling this twice registers mLocationListener with LocManager twice.
	 */
	protected void initMap() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		}
		mUiSettings = aMap.getUiSettings();
		aMap.getUiSettings().setZoomControlsEnabled(false);

		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);

		aMap.showIndoorMap(true);
		// The listener stays registered until onDestroy removes it. Until then, each fix writes
		// myPos and redraws the location marker.
		LocManager.getInstance().addLocationListener(mLocationListener);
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

	/** 监听定位回调 */
	LocManager.LocationListener mLocationListener = new LocManager.LocationListener() {

		@Override
		public void onLocation(AMapLocation aMapLocation) {
			// The "desc" string comes from the location's extras bundle, so a location with no
			// extras would throw here before myPos is updated.
			Bundle bundle = aMapLocation.getExtras();
			desc = bundle.getString("desc");
			myPos = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
			// Redraws the location marker before the optional camera move, so the marker is
			// already at the new spot when the camera arrives.
			addMyLocationOverLay();
			if (initMyPos) {
				CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0)
						.build();
				changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
				initMyPos = false;
			}
			// Hook for subclasses, called after myPos, desc and the marker are all updated. The
			// base version does nothing.
			locationSuccess(aMapLocation);
		}

		@Override
		public void onFail() {

		}
	};

	/**
	 * Recentres on the last known position and keeps the user's current zoom. It does nothing
	 * before the first fix.
	 */
	public void changeCameraToMyPosition() {
		if (myPos != null) {
			float zoom = aMap.getCameraPosition().zoom;
			CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(zoom).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
		}
	}

	/**
	 * Fits the camera to every mark and path point in the layer. A layer holding exactly one mark
	 * and no path is centred at MAPZOOM, because bounds built from a single point would have no
	 * extent.
	 */
	public void adjustMapBy(MarkLayer markLayer) {
		final LatLngBounds.Builder builder = LatLngBounds.builder();
		boolean flag = false;
		if (!markLayer.getMap().isEmpty()) {
			// Any single mark returns from here and skips the path points. The camera call is
			// itself posted after 200 ms.
			if (markLayer.getMap().size() == 1) {
				for (Mark m : markLayer.getMap().values()) {
					changeCamera(m.getLat(), m.getLng(), MyApplication.MAPZOOM);
					return;
				}
			}
			for (Mark m : markLayer.getMap().values()) {
				builder.include(new LatLng(m.getLat(), m.getLng()));
			}
			flag = true;
		}
		// Path points are added to the bounds even when the layer has no marks, so a path-only
		// layer is still fitted.
		for (MarkLayer.PathPoint p : markLayer.getPathLayer()) {
			builder.include(new LatLng(p.getLat(), p.getLng()));
			flag = true;
		}
		if (flag) {
			// 需要一段时间才执行的 所以需要延时
			getWindow().getDecorView().postDelayed(new Runnable() {

				@Override
				public void run() {
					// Padding is read from a dimension resource in pixels. The 1080×700 size
					// passed below stands in for the map view's size, so the bounds are fitted to
					// that box and not to the real view.
					int padding = (int) getResources().getDimension(R.dimen.mapbounds_padding);
					changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 1080, 700, padding), null);
				}
			}, 200);
		}
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Builds the two lookup lists used later: the frames of the animated location marker, and a
	 * 20-step colour ramp for printMarkLayer2.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 定位点动图
		mGiflist = new ArrayList<BitmapDescriptor>();
		// The six frames are passed together to MarkerOptions.icons, so the map cycles through
		// them to animate the location dot.
		mGiflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
		mGiflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
		mGiflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
		mGiflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
		mGiflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
		mGiflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
		// 渐变色


		colores.add(getResources().getColor(R.color.loc_legend_5));
		// The colour list is ordered by index: index i holds loc_legend_(5·(i+1)), from
		// loc_legend_5 at index 0 to loc_legend_100 at index 19. printMarkLayer2 computes its
		// indices against this order.
		colores.add(getResources().getColor(R.color.loc_legend_10));
		colores.add(getResources().getColor(R.color.loc_legend_15));
		colores.add(getResources().getColor(R.color.loc_legend_20));
		colores.add(getResources().getColor(R.color.loc_legend_25));
		colores.add(getResources().getColor(R.color.loc_legend_30));
		colores.add(getResources().getColor(R.color.loc_legend_35));
		colores.add(getResources().getColor(R.color.loc_legend_40));
		colores.add(getResources().getColor(R.color.loc_legend_45));
		colores.add(getResources().getColor(R.color.loc_legend_50));
		colores.add(getResources().getColor(R.color.loc_legend_55));
		colores.add(getResources().getColor(R.color.loc_legend_60));
		colores.add(getResources().getColor(R.color.loc_legend_65));
		colores.add(getResources().getColor(R.color.loc_legend_70));
		colores.add(getResources().getColor(R.color.loc_legend_75));
		colores.add(getResources().getColor(R.color.loc_legend_80));
		colores.add(getResources().getColor(R.color.loc_legend_85));
		colores.add(getResources().getColor(R.color.loc_legend_90));
		colores.add(getResources().getColor(R.color.loc_legend_95));
		colores.add(getResources().getColor(R.color.loc_legend_100));
	}

	/**
	 * Location is configured and started on every resume. Nothing here stops it in onPause, so
	 * updates keep arriving until the listener is removed in onDestroy.
	 */
	protected void onResume() {
		super.onResume();
		LocManager locManager = LocManager.getInstance();
		locManager.setLocationOption(locManager.getAlwaysOption());
		locManager.intLocationOption();
		locManager.startLocation();
	};

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		// Removing the listener keeps LocManager from calling back into a destroyed activity whose
		// map no longer exists.
		if (mLocationListener != null) {
			LocManager.getInstance().removeLocationListener(mLocationListener);
		}
		super.onDestroy();

	}

	/**
	 * Draws the layer's marks as markers, then splits the path into short polylines. Each polyline
	 * is coloured by the average speed of its own points, and start and end markers are added.
	 * PathWithSpeed.init must run first because checkColor reads its static colour table.
	 */
	protected void printMarkLayer(MarkLayer markLayer) {
		PathWithSpeed.init(getResources());
		for (String k : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(k);
			LatLng point = new LatLng(mark.getLat(), mark.getLng());
			// Icons are copied before use. When the bitmap reports no config, ARGB_8888 is used
			// for the copy.
			Bitmap.Config config = mark.getIcon().getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			MarkerOptions mo = new MarkerOptions().position(point).title(mark.getTitle())
					.icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(config, mark.getIcon().isMutable())));
			Marker marker = aMap.addMarker(mo);
			// Links the marker and the Mark both ways: the marker carries the Mark as its object,
			// and the Mark holds the marker for later removal or hiding.
			marker.setObject(mark);
			mark.setHolder(marker);
		}

		if (!markLayer.getPathLayer().isEmpty()) {
			List<PathWithSpeed> pathList = new ArrayList<PathWithSpeed>();
			PathWithSpeed folow = new PathWithSpeed();
			// Splits the path into segments that share their boundary points. Each index that is a
			// non-zero multiple of 5 closes the current segment and also opens the next one, so
			// segments cover indices 0–5, 5–10, 10–15 and so on, with no gap between them.
			for (int i = 0; i < markLayer.getPathLayer().size(); i++) {
				LatLng latLng = new LatLng(markLayer.getPathLayer().get(i).getLat(), markLayer.getPathLayer().get(i).getLng());
				double speed = markLayer.getPathLayer().get(i).getSpeed();
				double dir = markLayer.getPathLayer().get(i).getDir();
                // Last point: it is added, and the segment is stored. Without this branch, the
                // trailing segment, which has fewer than six points, would never reach pathList.
                if (i==markLayer.getPathLayer().size()-1){
                    folow.addPoint(latLng, speed);
                    pathList.add(folow);
                }
				else if ((i%5) == 0 && i != 0){
					folow.addPoint(latLng, speed);
					pathList.add(folow);
					folow = new PathWithSpeed();
				}
                folow.addPoint(latLng, speed);
			}

			for (int i = 0; i < pathList.size(); i++) {
				PathWithSpeed folowpoint = pathList.get(i);
				// Sets each segment's colour from its mean speed before the map copies the
				// options. For a mean of 35, the index is 3, so the colour is loc_legend_40.
				folowpoint.checkColor();
				path = aMap.addPolyline(folowpoint.option);
			}

			MarkLayer.PathPoint start = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint end = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
			// Start and end markers use the layer's start and end time labels and bitmaps. The
			// hidden flags suppress either one independently.
			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(start.getLat(), start.getLng())).title(null)
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap(), true))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(end.getLat(), end.getLng())).title(null)
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap(), true))));
			}
		}
	}

	/**
	 * Variant that draws the whole path as one gradient polyline, with one colour per vertex taken
	 * from the 20-step ramp. Each endpoint gets a centred icon marker and a second label marker
	 * with its time.
	 */
	protected void printMarkLayer2(MarkLayer markLayer) {
		PathWithSpeed.init(getResources());
		for (String k : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(k);
			LatLng point = new LatLng(mark.getLat(), mark.getLng());
			Bitmap.Config config = mark.getIcon().getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}
			MarkerOptions mo = new MarkerOptions().position(point).title(mark.getTitle())
					.icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(config, mark.getIcon().isMutable())));
			Marker marker = aMap.addMarker(mo);
			marker.setObject(mark);
			mark.setHolder(marker);
		}

		if (!markLayer.getPathLayer().isEmpty()) {
			List<PathWithSpeed> pathList = new ArrayList<PathWithSpeed>();

            MarkLayer markerlayer = new MarkLayer();

			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_up);
			List<Integer> mOptoinslist = new ArrayList<Integer>();
			// Each point is wrapped in its own PathWithSpeed, which here is used only to hold a
			// position and a speed.
			for (int i = 0; i < markLayer.getPathLayer().size(); i++) {
				LatLng latLng = new LatLng(markLayer.getPathLayer().get(i).getLat(), markLayer.getPathLayer().get(i).getLng());
				double speed = markLayer.getPathLayer().get(i).getSpeed();
				PathWithSpeed folow = new PathWithSpeed();
				folow.setPos(latLng);
				folow.setSpeed(speed);
				pathList.add(folow);
				mOptoinslist.add(i);
			}
            PolylineOptions pl = new PolylineOptions();
			List<Integer> colorlist = new ArrayList<Integer>();
			for (int i = 0; i < pathList.size(); i++) {
				PathWithSpeed folowpoint = pathList.get(i);
				pl.add(folowpoint.getPos());
				// Maps speed to a ramp index using three bands. For example, 72 gives (72-60)/5 =
				// 2, so index 18 (loc_legend_95). 40 gives (40-20)/3.33 ≈ 6, so index 10
				// (loc_legend_55). 12 gives 12/5 = 2, so index 2 (loc_legend_15).
				if (folowpoint.getSpeed() > 60){
					colorlist.add(new Integer(colores.get(Math.min((int) ((folowpoint.getSpeed() - 60) / 5D) + 16, 19))));
				}else if (folowpoint.getSpeed() > 20){
					// For speeds above 20 up to 60, the index is capped at 15. A speed of exactly
					// 60 gives 40/3.33 ≈ 12, so index 15 is hit at the top of the band.
					colorlist.add(new Integer(colores.get(Math.min((int) ((folowpoint.getSpeed() - 20) / 3.33) + 4, 15))));
				}else {
					// Speeds of 20 or below use the first four steps. 20 itself gives 4, which is
					// capped to 3.
					colorlist.add(new Integer(colores.get(Math.min((int) (folowpoint.getSpeed() / 5D), 3)))) ;
				}
			}
			// The colour list has one entry per vertex, in the same order as the points, which is
			// what a gradient polyline pairs them by.
			pl.colorValues(colorlist);
            pl.useGradient(true);
            pl.width(20f);
            aMap.addPolyline(pl);

			MarkLayer.PathPoint start = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint end = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				// The icon marker is centred on the point with anchor 0.5, 0.5. The title is
				// "start" and not a layer key, so getPOIFromLayer will not find it.
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(start.getLat(), start.getLng())).title("start").anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromBitmap(getMark2(markLayer.getStartTime(), markLayer.getStartBitmap(), true))));
				// A vertical anchor of 1.35 puts the point below the bitmap's bottom edge, so the
				// time label floats just above the centred start icon.
				prthStartOther = aMap.addMarker(new MarkerOptions().position(new LatLng(start.getLat(), start.getLng())).title("start").anchor(0.5f, 1.35f)
						.icon(BitmapDescriptorFactory.fromBitmap(getMark3(markLayer.getStartTime(), R.drawable.xcgj_starting2, true))));

			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(end.getLat(), end.getLng())).title("end").anchor(0.5f, 0.5f)
						.icon(BitmapDescriptorFactory.fromBitmap(getMark2(markLayer.getEndTime(), markLayer.getEndBitmap(), true))));
				prthEndOther = aMap.addMarker(new MarkerOptions().position(new LatLng(end.getLat(), end.getLng())).title("end").anchor(0.5f, 1.35f)
						.icon(BitmapDescriptorFactory.fromBitmap(getMark3(markLayer.getEndTime(), R.drawable.xcgj_end2, true))));


			}
		}
	}



	/**
	 * Converts density-independent pixels to pixels and rounds to nearest. For example, 10 dp at
	 * density 2.75 gives 27.5 + 0.5, which truncates to 28.
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Adds each mark with its own icon and no title. Unlike printMarkLayer, it copies using the
	 * bitmap's own config with no fallback.
	 */
	protected void addPoi(MarkLayer markLayer) {
		for (String k : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(k);
			LatLng point = new LatLng(mark.getLat(), mark.getLng());
			Marker marker = aMap.addMarker(new MarkerOptions().position(point).title(null)
					.icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(mark.getIcon().getConfig(), mark.getIcon().isMutable()))));
			mark.setHolder(marker);
			marker.setObject(mark);
		}
	}

	/**
	 * Wraps each mark's icon in the centred amap_marker2 layout. These markers get no object or
	 * title, so click handlers cannot map them back to a Mark.
	 */
	protected void addPoiMarker(MarkLayer markLayer) {
		for (String k : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(k);
			LatLng point = new LatLng(mark.getLat(), mark.getLng());
			Marker marker = aMap.addMarker(new MarkerOptions().position(point).anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromBitmap(getMarkBitmap(markLayer.getEndTime(), mark.getIcon(), true))));
			mark.setHolder(marker);
		}
	}

	/**
	 * Each mark gets a placeholder marker at once, and its real thumbnail replaces the icon
	 * asynchronously.
	 */
	protected void addVideoPoiMarker(MarkLayer markLayer) {
		for (String k : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(k);
			getMarkImgUrl(mark, k);
		}
	}


	/**
	 * Adds centred markers built from each mark's icon resource. The map key becomes the title, so
	 * getPOIFromLayer can find the Mark again from a clicked marker.
	 */
	protected void addTimePoi2(MarkLayer markLayer) {
		for (String k : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(k);
			LatLng point = new LatLng(mark.getLat(), mark.getLng());
			String title = mark.getTime();
			if (title != null) {
				if (!"".equals(mark.getTime())) {
				}
			}

			Marker marker = aMap.addMarker(new MarkerOptions().position(point).title(k).anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromBitmap(getMark2(markLayer.getEndTime(), mark.getIconRecouse(), true))));
			mark.setHolder(marker);

		}
	}

	/**
	 * Like addTimePoi2, but uses the time-label layout with the label hidden and the default
	 * anchor. The marker title is the map key.
	 */
	protected void addTimePoi(MarkLayer markLayer) {
		for (String k : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(k);
			LatLng point = new LatLng(mark.getLat(), mark.getLng());
			String title = mark.getTime();
			if (title != null) {
				if (!"".equals(mark.getTime())) {
				}
			}

			Marker marker = aMap.addMarker(new MarkerOptions().position(point).title(k)
					.icon(BitmapDescriptorFactory.fromBitmap(getMark(mark.getTime(), mark.getIconRecouse(), false))));
			mark.setHolder(marker);

		}
	}

	/**
	 * Draws the path as one plain red polyline, plus start and end markers titled "start" and
	 * "end".
	 */
	protected void printPath(MarkLayer markLayer) {
		if (!markLayer.getPathLayer().isEmpty()) {
			PolylineOptions line = new PolylineOptions();
			line.color(Color.RED);
			for (MarkLayer.PathPoint p : markLayer.getPathLayer()) {
				line.add(new LatLng(p.getLat(), p.getLng()));
			}
			Log.i(TAG, "printPath : " + markLayer.getPathLayer().size());
			path = aMap.addPolyline(line);

			MarkLayer.PathPoint start = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint end = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(start.getLat(), start.getLng())).title("start")
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap(), true))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(end.getLat(), end.getLng())).title("end")
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap(), true))));
			}
		}
	}

	/**
	 * True while no polyline is held. clearPath removes the line from the map but keeps the
	 * reference, so after a draw this stays false.
	 */
	protected boolean isPathInited() {
		return path == null;
	}

	protected void clearPath() {
		if (path != null) {
			path.remove();
		}

	}

	/**
	 * Appends one point to the held polyline and returns false if none has been drawn. After
	 * printMarkLayer, the polyline held is the last segment only.
	 */
	protected boolean addPath(MarkLayer.PathPoint point) {
		if (path == null) {
			return false;
		}
		LatLng latLng = new LatLng(point.getLat(), point.getLng());
		Log.i(TAG, "addPath : " + latLng);
		// The points are read, extended and written back, because the polyline only takes a new
		// vertex list through setPoints.
		List<LatLng> points = path.getPoints();
		points.add(latLng);
		path.setPoints(points);
		return true;
	}

	/**
	 * Uses the marker title as the layer key. This matches only markers whose title was set to the
	 * map key, as in addTimePoi, addTimePoi2 and getMarkImgUrl.
	 */
	protected Mark getPOIFromLayer(MarkLayer markLayer, Marker marker) {
		return markLayer.getPoi(marker.getTitle());
	}

	/**
	 * Removes every mark's marker and then empties the layer. Every mark must already have a
	 * holder, or the cast call throws.
	 */
	protected void clear(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
		}
		markLayer.clear();
	}

	protected void setVisible(MarkLayer markLayer, boolean visible) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).setVisible(visible);
		}
	}

	/**
	 * Unlike clear, this tolerates marks that were never drawn, and it keeps the layer's contents
	 * so they can be drawn again.
	 */
	protected void clearMarkLayer(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			if (mark.getHolder() != null) {
				((Marker) mark.getHolder()).remove();
				mark.setHolder(null);
			}
		}
	}

	/**
	 * Detaches the markers but keeps the marks. This assumes every mark has a holder.
	 */
	protected void clearPoi(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
			mark.setHolder(null);
		}
	}

	/**
	 * Renders an icon resource through the amap_marker2 layout into a bitmap. The time and flag
	 * arguments are not used.
	 */
	protected Bitmap getMark2(String time, int markIamge, boolean bl) {
		View view = getLayoutInflater().inflate(R.layout.amap_marker2, null);
		ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
		iconImage.setImageResource(markIamge);
		return getViewBitmap(view);
	}

	protected Bitmap getMarkBitmap(String time, Bitmap bitmaps, boolean bl) {
		View view = getLayoutInflater().inflate(R.layout.amap_marker2, null);
		ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
		iconImage.setImageBitmap(bitmaps);
		return getViewBitmap(view);
	}

	/**
	 * Shows a marker with a fallback image at once. When the image loader finishes, it inflates a
	 * fresh view and replaces the icon. Type "2" shows the centred overlay image on both the
	 * placeholder and the loaded view.
	 */
	protected void getMarkImgUrl(final Mark mark, final String k) {
		LatLng point = new LatLng(mark.getLat(), mark.getLng());
		View view = getLayoutInflater().inflate(R.layout.amap_marker_video, null);
		final ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
		ImageView video_iconImage = (ImageView) view.findViewById(R.id.img_centrue);
		iconImage.setImageResource(R.drawable.bg_road_fail);
		if (mark.getType().equals("2")) {
			video_iconImage.setVisibility(View.VISIBLE);
		} else {
			video_iconImage.setVisibility(View.GONE);
		}

		// The holder is set right away, so clearing the layer works even before the image arrives.
		final Marker marker = aMap.addMarker(new MarkerOptions().title(k).position(point).anchor(0.5f, 0.5f).icon(null)
				.icon(BitmapDescriptorFactory.fromView(view)));
		mark.setHolder(marker);

		ImageLoader.getInstance().loadImage(mark.getImgUrl(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			// The marker is captured when it is created, so a finished load still updates that
			// marker even if it has since been removed from the map.
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				View markerView = getLayoutInflater().inflate(R.layout.amap_marker_video, null);
				ImageView markerIcon = (ImageView) markerView.findViewById(R.id.icon);
				ImageView video_iconImage = (ImageView) markerView.findViewById(R.id.img_centrue);
				markerIcon.setImageBitmap(loadedImage);
				if (mark.getType().equals("2")) {
					video_iconImage.setVisibility(View.VISIBLE);
				} else {
					video_iconImage.setVisibility(View.GONE);
				}
				marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

	}

	/**
	 * Draws a time label and a left-hand icon using the mark_infowindow layout. printMarkLayer2
	 * uses it for the floating start and end labels.
	 */
	protected Bitmap getMark3(String time, int markIamge, boolean bl) {
		View view = getLayoutInflater().inflate(R.layout.mark_infowindow, null);
		TextView time_end = (TextView) view.findViewById(R.id.title);
		ImageView iconLeft_img = (ImageView) view.findViewById(R.id.iconLeft);
		time_end.setText(time);
		iconLeft_img.setImageResource(markIamge);
		return getViewBitmap(view);
	}

	protected Bitmap getMark(String time, Bitmap markIamge) {
		View view = LayoutInflater.from(this).inflate(R.layout.amap_marker, null);
		TextView time_end = (TextView) view.findViewById(R.id.title);
		ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
		time_end.setText(time);
		iconImage.setImageBitmap(markIamge);
		return getViewBitmap(view);
	}

	/**
	 * When blicon is false, the time text is hidden, so the bitmap shows only the icon. The
	 * left-hand video icon is always hidden.
	 */
	protected Bitmap getMark(String time, int markIamge, boolean blicon) {

		View view = getLayoutInflater().inflate(R.layout.amap_marker, null);
		TextView time_end = (TextView) view.findViewById(R.id.title);
		ImageView iconImage = (ImageView) view.findViewById(R.id.icon);
		ImageView iconImage_video = (ImageView) view.findViewById(R.id.iconLeft);
		iconImage_video.setVisibility(View.GONE);
		time_end.setText(time);
		if (blicon) {
			time_end.setVisibility(View.VISIBLE);
		} else {
			time_end.setVisibility(View.GONE);
		}
		iconImage.setImageResource(markIamge);

		return getViewBitmap(view);
	}

	/**
	 * Turns a view that was never attached into a bitmap. It measures with UNSPECIFIED so the view
	 * takes its natural size, lays it out at that size, and then reads the drawing cache.
	 */
	public static Bitmap getViewBitmap(View addViewContent) {
		addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(), addViewContent.getMeasuredHeight());

		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();

		return cacheBitmap;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/**
	 * The coordinate-based overloads post their move 200 ms later, so callers running during setup
	 * give the map time to be ready.
	 */
	protected void changeCamera(double lat, double lng) {
		changeCamera(lat, lng, null);
	}

	/**
	 * Keeps the current zoom and resets tilt to 0. The zoom is read now, not when the delayed move
	 * runs.
	 */
	protected void changeCamera(double lat, double lng, final AMap.CancelableCallback callback) {
		float zoom = aMap.getCameraPosition().zoom;
		final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				changeCamera(CameraUpdateFactory.newCameraPosition(cp), callback);
			}
		}, 200);
	}

	protected void changeCamera(double lat, double lng, float zoom) {
		changeCamera(lat, lng, zoom, null);
	}

	/**
	 * Same as above, but with an explicit zoom.
	 */
	protected void changeCamera(double lat, double lng, float zoom, final AMap.CancelableCallback callback) {
		final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				changeCamera(CameraUpdateFactory.newCameraPosition(cp), callback);
			}
		}, 200);
	}

	/**
	 * Every camera change in this class ends here. When animated is on, the move takes 1000 ms and
	 * the callback is passed on. Otherwise the move is instant and the callback is never called.
	 */
	protected void changeCamera(CameraUpdate mCameraUpdate, AMap.CancelableCallback callback) {
		if (animated) {
			aMap.animateCamera(mCameraUpdate, 1000, callback);
		} else {
			aMap.moveCamera(mCameraUpdate);
		}
	}
    /**
     * Holds either a whole polyline segment with the speeds of its points, or a single position
     * and speed. The colour table is shared and static, so init must run before either checkColor
     * method.
     */
    private static class PathWithSpeed {
		private PolylineOptions option;
		private LatLng pos;
		private double speed;
		private List<Double> speedList = new ArrayList<Double>();

		private PathWithSpeed() {
			super();
			option = new PolylineOptions();
			option.width(14);
		}

        /**
         * Twelve colours in steps of 10 speed units, from loc_legend_10 up to loc_legend_100. The
         * last three entries are the same colour, so any speed of 90 or more looks alike.
         */
        private static int[] colorTable;

        private static void init(Resources res) {
            colorTable = new int[12];
            colorTable[0] = res.getColor(R.color.loc_legend_10);
            colorTable[1] = res.getColor(R.color.loc_legend_20);
            colorTable[2] = res.getColor(R.color.loc_legend_30);
            colorTable[3] = res.getColor(R.color.loc_legend_40);
            colorTable[4] = res.getColor(R.color.loc_legend_50);
            colorTable[5] = res.getColor(R.color.loc_legend_60);
            colorTable[6] = res.getColor(R.color.loc_legend_70);
            colorTable[7] = res.getColor(R.color.loc_legend_80);
            colorTable[8] = res.getColor(R.color.loc_legend_90);
            colorTable[9] = res.getColor(R.color.loc_legend_100);
            colorTable[10] = res.getColor(R.color.loc_legend_100);
            colorTable[11] = res.getColor(R.color.loc_legend_100);
        }

		/**
		 * Keeps the polyline points and speedList in step, so checkColor averages exactly the
		 * speeds of the drawn points.
		 */
		public void addPoint(LatLng point, double speed) {
			option.add(point);
            speedList.add(speed);
        }

		public LatLng getPos() {
			return pos;
		}

		/**
		 * Also records the current speed field in speedList, which is still 0 when setSpeed is
		 * called after this, as printMarkLayer2 does.
		 */
		public void setPos(LatLng pos) {
			this.pos = pos;
			speedList.add(speed);
		}

		public double getSpeed() {
			return speed;
		}

		public void setSpeed(double speed) {
			this.speed = speed;
		}

		public void checkColor() {
			double TOTAL = 0;
			for (Double b : speedList) {
				TOTAL = TOTAL + b;
			}
			int color;
			// Mean speed of the segment. An empty list would give NaN, and the int cast below
			// turns that into 0.
			double speedavg = TOTAL / speedList.size();
			// Divides by 10 and caps at 11. A mean of 47 gives colorTable[4] (loc_legend_50), and
			// 130 is capped to colorTable[11].
			color = colorTable[Math.min((int) (speedavg / 10D), 11)];
			option.color(color).width(20);
		}


        public void addColor(){
            List<Integer> mColorValues = new ArrayList<Integer>();
        }


        /**
         * Adds a two-point gradient from the other point's position to this one. Each end is
         * coloured by its own speed, using the same divide-by-10 rule as checkColor.
         */
        public void checkColor(PathWithSpeed folowpoint2) {
            Integer startColor = new Integer(colorTable[Math.min((int) ((folowpoint2.getSpeed()) / 10D), 11)]);
            Integer endColor = new Integer(colorTable[Math.min((int) ((speed) / 10D), 11)]);
            List<Integer> mColorValues = new ArrayList<Integer>();
            mColorValues.add(startColor);
            mColorValues.add(endColor);

            option.add(folowpoint2.getPos(),getPos()).useGradient(true).colorValues(mColorValues).width(20);
        }


    }

    //动图数组
	ArrayList<BitmapDescriptor> mGiflist;

    /**
     * The single location marker. It is replaced, not moved, on each fix.
     */
    Marker mLocationMarker;
	private List<Integer> colores = new ArrayList<Integer>();
	/**
	 * Needs aMap from initMap and the frames from onCreate. Removing and re-adding the marker
	 * keeps exactly one location marker on the map.
	 */
	private void addMyLocationOverLay() {
		if(mLocationMarker == null){
			mLocationMarker =  aMap.addMarker(new MarkerOptions().position(myPos).icons(mGiflist));
			return;
		}
		mLocationMarker.remove();
		mLocationMarker = aMap.addMarker(new MarkerOptions().position(myPos).icons(mGiflist));

	}
	/**
	 * Handles responses to coordinate-conversion requests posted under the thread names below.
	 * Other names fall through to the parent only.
	 */
	@Override
	public void uiSuccess(OFNetMessage netMessage) {
		super.uiSuccess(netMessage);
		if ("coordinateChange".equals(netMessage.threadName)) {
			CoordinateBean alarm = (CoordinateBean) netMessage.responsebean;
			Intent intent = new Intent(BaseAMapActivity.this, NavigatioActivity.class);
			// Index 0 is the user's position and index 1 is the destination, matching the order
			// that showBaiDduNavi sends. Both are converted from BD-09 to GCJ-02 before being
			// passed to the in-app navigation screen.
			LocationConvert.GeoPoint pointMyPosition = LocationConvert.bd09ToGcj02(new LocationConvert.GeoPoint(alarm.getLoc(0).latitude, alarm.getLoc(0).longitude));
			LocationConvert.GeoPoint pointVehiclePosition = LocationConvert.bd09ToGcj02(new LocationConvert.GeoPoint(alarm.getLoc(1).latitude, alarm.getLoc(1).longitude));

			intent.putExtra("mLat", pointMyPosition.lat);
			intent.putExtra("mLongitude", pointMyPosition.lng);
			intent.putExtra("latitude", pointVehiclePosition.lat);
			intent.putExtra("longitude", pointVehiclePosition.lng);
			startActivity(intent);

		}else if("coordinateChangeEnhance".equals(netMessage.threadName)){
			// The enhanced variant skips conversion and hands the returned coordinates straight to
			// the external navigation app.
			CoordinateBean alarm = (CoordinateBean) netMessage.responsebean;
			IntentBaiDuNavi(alarm.getLoc(0).latitude, alarm.getLoc(0).longitude, alarm.getLoc(1).latitude, alarm.getLoc(1).longitude);
		}
	}

	/**
	 * Empty hook, called at the end of each location callback.
	 */
	public void locationSuccess(AMapLocation mLocation) {
	}

	/**
	 * Asks for confirmation, then posts a coordinate-conversion request. The navigation itself
	 * starts in uiSuccess once the response arrives.
	 */
	public void showBaiDduNavi(final double deslat, final double deslng) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(R.string.remind);
		dialog.setMessage(R.string.is_use_baidunagi);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a location fix there is no origin, so a toast is shown instead of
				// sending the request.
				if (myPos != null) {
					List<CoordinateBean.Loc> body = new ArrayList<CoordinateBean.Loc>();
					body.add(new CoordinateBean.Loc(myPos.latitude, myPos.longitude));
					body.add(new CoordinateBean.Loc(deslat, deslng));
					// The request body lists the origin and then the destination. uiSuccess reads
					// the response in that same order.
					String message = PackagePostData.coordinateChange("google", "baidu", body);
					netPost("coordinateChange", message, CoordinateBean.class);
				} else {
					Toast.makeText(getBaseContext(), R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
				}
			}

		});
		dialog.show();
	}

	/**
	 * Builds the external app's direction URI from origin and destination. If parsing or launching
	 * fails, it shows an install hint and opens a download page in the browser.
	 */
	private void IntentBaiDuNavi(double latitude, double longitude, double latitude2, double longitude2) {// 调起百度地图
		try {
			Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + latitude + "," + longitude + getResources().getString(R.string.my_position)
					+ "&destination=latlng:" + latitude2 + "," + longitude2 + getResources().getString(R.string.car_position)
					+ "&&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e) {
			// Reached when the URI cannot be parsed or no activity can handle it. Both failures
			// lead to the same fallback.
			Toast.makeText(this, R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);

			e.printStackTrace();
		}
	}

	/**
	 * Variant that labels the destination with LocManager's address and declares the coordinates
	 * as GCJ-02.
	 */
	protected void IntentBaiDuNaviPickedMe(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {// 调起百度地图 添加经纬度

		try {
			// A start coordinate of exactly 0 is treated as unknown and replaced by LocManager's
			// last position. Each axis is checked on its own.
			if (startLatitude == 0) {
				startLatitude = LocManager.getInstance().getMyLatitude();
			}
			if (startLongitude == 0) {
				startLongitude = LocManager.getInstance().getMyLongitude();
			}
			Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + startLatitude + "," + startLongitude + "|" + getResources().getString(R.string.my_position2)
					+ "&destination=latlng:" + endLatitude + "," + endLongitude + "|name:" + LocManager.getInstance().getAddress()
					+ "&mode=driving&coord_type=gcj02&src=examplecorp|exampleapp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when external storage is not mounted or mkdir throws. It returns true when the
	 * folder already exists or the call completes.
	 */
	public boolean initDirs() {// creat file
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, "exampleapp");
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Set by initDirs and left null while storage is unavailable.
	 */
	public String mSDCardPath = null;

	/**
	 * Comparison ignores case. Any storage state other than mounted gives null.
	 */
	private String getSdcardDir() {// 找到SDCard目录
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Empty method with no callers in this class.
	 */
	public void SendMessage() {
	}

}
