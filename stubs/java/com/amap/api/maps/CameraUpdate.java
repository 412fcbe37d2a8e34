// Stand-in for the AMap SDK class (map renderer not available here): a camera change, applied by AMap.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int width, height, padding;

	CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.width = width;
		this.height = height;
		this.padding = padding;
	}

	/** The camera after this update, from the current one, on a map of w x h pixels. */
	CameraPosition apply(CameraPosition current, int w, int h) {
		if (position != null) {
			return position;
		}
		if (target != null) {
			return new CameraPosition(target, zoom, current.tilt, current.bearing);
		}
		if (width > 0 && height > 0) {
			w = width;
			h = height;
		}
		double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
		double y1 = Projection.y(bounds.northeast.latitude), y2 = Projection.y(bounds.southwest.latitude);
		double fit = Math.min(Math.max(1, w - 2 * padding) / (256 * Math.max(x2 - x1, 1e-9)),
				Math.max(1, h - 2 * padding) / (256 * Math.max(y2 - y1, 1e-9)));
		float z = (float) (Math.log(fit) / Math.log(2));
		return new CameraPosition(Projection.latLng((x1 + x2) / 2, (y1 + y2) / 2), z, 0, 0);
	}
}
