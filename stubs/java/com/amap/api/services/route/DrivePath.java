// Stand-in for the AMap search SDK class (search service not available here): one driving route, as steps between
// the points the route finder chose; its time is taken at 40 km/h.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class DrivePath {
	private final List<DriveStep> steps = new ArrayList<DriveStep>();
	private float distance;

	public DrivePath(List<Places.Place> points) {
		for (int i = 0; i + 1 < points.size(); i++) {
			Places.Place a = points.get(i), b = points.get(i + 1);
			float d = (float) Places.d(a, b);
			distance += d;
			List<LatLonPoint> line = new ArrayList<LatLonPoint>();
			line.add(new LatLonPoint(a.lat, a.lon));
			line.add(new LatLonPoint(b.lat, b.lon));
			steps.add(new DriveStep("向" + Places.direction(a, b) + "行驶" + Math.round(d) + "米，" + ("终点".equals(b.name) ? "到达终点" : "经过" + b.name), line));
		}
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return Math.round(distance / (40 / 3.6));
	}

	public List<DriveStep> getSteps() {
		return steps;
	}
}
