// Stand-in for the AMap SDK class (map renderer not available here): the points, width and colours of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	float width = 10;
	int color = 0xff000000;
	boolean useGradient;
	List<Integer> colorValues;

	public PolylineOptions add(LatLng... points) {
		for (LatLng p : points) {
			this.points.add(p);
		}
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions useGradient(boolean useGradient) {
		this.useGradient = useGradient;
		return this;
	}

	public PolylineOptions colorValues(List<Integer> colorValues) {
		this.colorValues = colorValues;
		return this;
	}
}
