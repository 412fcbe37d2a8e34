// Stand-in for the AMap SDK class (map renderer not available here): screen pixels <-> coordinates (Web Mercator, 256 px tiles).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
	private final CameraPosition camera;
	private final int width, height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	static double x(double lon) {
		return (lon + 180) / 360;
	}

	static double y(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static LatLng latLng(double x, double y) {
		return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2), x * 360 - 180);
	}

	/**
	 * Tilt and bearing are ignored here, so points map as if the camera looked straight down with
	 * north up, unlike AMap, whose projection follows both.
	 */
	private double world() {
		return 256 * Math.pow(2, camera.zoom);
	}

	public LatLng fromScreenLocation(Point p) {
		return latLng(x(camera.target.longitude) + (p.x - width / 2.0) / world(), y(camera.target.latitude) + (p.y - height / 2.0) / world());
	}

	public Point toScreenLocation(LatLng p) {
		return new Point((int) Math.round((x(p.longitude) - x(camera.target.longitude)) * world() + width / 2.0),
				(int) Math.round((y(p.latitude) - y(camera.target.latitude)) * world() + height / 2.0));
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0))));
	}
}
