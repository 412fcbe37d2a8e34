/*
 * Keeps every marker it adds in one list and the line in one field, so removeFromMap can undo
 * addToMap. Because addToMap begins by calling removeFromMap, a second call redraws the route
 * instead of doubling it. Start and end markers are told apart from step markers only by their
 * titles "start" and "end". The constructor turns the LatLonPoint ends into LatLng once, while
 * addToMap and zoomToSpan read the DrivePath steps afresh on every call.
 */
package com.tordalia.app.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.apai.xfinder4personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one driving route on the map: the line through every step's points, a start and an end
 * marker, and (unless hidden) a node marker at each step carrying its instruction. Subclasses pick
 * the icons, the start marker's object and the line colour.
 */
public class DrivingRouteOverlay {

	protected Context mContext;
	protected AMap mAMap;
	private DrivePath drivePath;
	private LatLng startPoint;
	private LatLng endPoint;
	/**
	 * Applied to each step marker as it is added, so a visibility set before addToMap still takes
	 * effect.
	 */
	private boolean nodeIconVisible = true;
	/**
	 * Filled in addToMap's order: step markers first, then start, then end. removeFromMap empties
	 * it.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private Polyline polyline;

	public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		mContext = context;
		mAMap = amap;
		drivePath = path;
		startPoint = new LatLng(start.getLatitude(), start.getLongitude());
		endPoint = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
		for (Marker marker : markers) {
			// Markers titled start or end keep their visibility; every other marker follows the
			// flag.
			if (!"start".equals(marker.getTitle()) && !"end".equals(marker.getTitle()))
				marker.setVisible(visible);
		}
	}

	public void addToMap() {
		// Clearing first keeps a repeated call from leaving the old line and markers on the map.
		removeFromMap();
		PolylineOptions line = new PolylineOptions().width(18f).color(getDriveColor());
		// The line runs from the start point, through each step's points, to the end point. This
		// way it meets the start and end markers even where the first or last step begins or stops
		// elsewhere.
		line.add(startPoint);
		for (DriveStep step : drivePath.getSteps()) {
			List<LatLonPoint> points = step.getPolyline();
			// A step without points adds neither a line segment nor a node marker.
			if (points == null || points.isEmpty())
				continue;
			for (LatLonPoint p : points)
				line.add(new LatLng(p.getLatitude(), p.getLongitude()));
			// Each node marker sits on the first point of its step, with the step's instruction as
			// its title.
			LatLng first = new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude());
			Marker node = mAMap.addMarker(new MarkerOptions().position(first).title(step.getInstruction()).icon(getDriveBitmapDescriptor()));
			node.setVisible(nodeIconVisible);
			markers.add(node);
		}
		line.add(endPoint);
		polyline = mAMap.addPolyline(line);
		Marker start = mAMap.addMarker(new MarkerOptions().position(startPoint).title("start").icon(getStartBitmapDescriptor()));
		// Whatever the subclass returns is attached to the start marker; the base class returns
		// null.
		start.setObject(getStartMarkObject());
		markers.add(start);
		markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).title("end").icon(getEndBitmapDescriptor())));
	}

	public void removeFromMap() {
		for (Marker marker : markers)
			marker.remove();
		markers.clear();
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
	}

	/** Moves the camera so the whole route (start, end and every step point) is in view. */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = LatLngBounds.builder().include(startPoint).include(endPoint);
		for (DriveStep step : drivePath.getSteps()) {
			if (step.getPolyline() != null)
				for (LatLonPoint p : step.getPolyline())
					builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		// The 50 is the padding, in pixels, kept around the bounds.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
	}

	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.xcgj_starting2);
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.xcgj_end2);
	}

	/** A small dot in the line's colour marks each step. */
	protected BitmapDescriptor getDriveBitmapDescriptor() {
		// Draws a circle of radius 9 centred at (10, 10) on a 20 by 20 bitmap, leaving a one-pixel
		// margin on each side. addToMap calls this once per step, so every node marker gets a
		// freshly drawn bitmap.
		Bitmap dot = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getDriveColor());
		new Canvas(dot).drawCircle(10, 10, 9, paint);
		return BitmapDescriptorFactory.fromBitmap(dot);
	}

	/**
	 * A hook for subclasses: the returned value is set on the start marker with setObject.
	 */
	protected Object getStartMarkObject() {
		return null;
	}

	/**
	 * Used for both the line and the node dots, so overriding it recolours both.
	 */
	protected int getDriveColor() {
		return Color.parseColor("#537edc");
	}
}
