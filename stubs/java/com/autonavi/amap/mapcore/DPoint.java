// Stand-in for the AMap SDK class (map engine not available here): a point in plane (double) coordinates.
package com.autonavi.amap.mapcore;

public class DPoint {
	public double x;
	public double y;

	public DPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
