// Stand-in for the AMap SDK class (map renderer not available here): a line kept by the map.
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {
	private final Marker.Host host;
	private final PolylineOptions options;

	public Polyline(PolylineOptions options, Marker.Host host) {
		this.options = options;
		this.host = host;
	}

	/** The line's own list: points added to it extend the line. */
	public List<LatLng> getPoints() {
		return options.points;
	}

	public void setPoints(List<LatLng> points) {
		if (points != options.points) {
			options.points.clear();
			options.points.addAll(points);
		}
	}

	public void remove() {
		host.remove(this);
	}
}
