/*
 * wgs84ToGcj02 adds an offset computed by delta, built from two polynomial-plus-sine series about
 * 105°E, 35°N, then turned into degrees through the ellipsoid's radii at that latitude.
 * gcj02ToWgs84 has no closed form, so it inverts the forward map by repeated correction.
 * bd09ToGcj02 undoes the BD-09 shift and rotation. Points outside the rough China box pass
 * unchanged through the two GCJ methods.
 */
package com.tordalia.oxygen.util;

/**
 * Converts between WGS-84 (GPS), GCJ-02 (China's offset map grid) and BD-09 coordinates.
 */
public class LocationConvert {

	private static final double PI = Math.PI;
	/**
	 * Used only by bd09ToGcj02.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	/** Krasovsky 1940 ellipsoid: semi-major axis and eccentricity squared. */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static class GeoPoint {
		public double lat;
		public double lng;

		public GeoPoint(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}
	}

	/** Points outside China get no offset. */
	private static boolean outOfChina(double lat, double lng) {
		// A plain latitude and longitude rectangle, not a border test.
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}

	/** The GCJ-02 offset (dLat, dLng) at a WGS-84 point. */
	private static double[] delta(double lat, double lng) {
		// Both series take the offset from 105°E, 35°N as input and give metres, which the lines
		// below turn into degrees.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Divides by the meridian radius A(1-EE)/(1-EE·sin²φ)^1.5 and by the parallel radius
		// A·cosφ/sqrt(1-EE·sin²φ), so metres become degrees of latitude and longitude.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new double[] { dLat, dLng };
	}

	public static GeoPoint wgs84ToGcj02(GeoPoint p) {
		if (outOfChina(p.lat, p.lng)) {
			return new GeoPoint(p.lat, p.lng);
		}
		double[] d = delta(p.lat, p.lng);
		return new GeoPoint(p.lat + d[0], p.lng + d[1]);
	}

	/** Inverse by iteration: the WGS-84 point whose GCJ-02 image is p, to about a millimetre. */
	public static GeoPoint gcj02ToWgs84(GeoPoint p) {
		if (outOfChina(p.lat, p.lng)) {
			return new GeoPoint(p.lat, p.lng);
		}
		double lat = p.lat, lng = p.lng;
		// Each pass maps the guess forward and subtracts the error it produced. The offset varies
		// slowly, so the error shrinks fast. Ten passes is the cap, and a change under 1e-9
		// degrees, about a tenth of a millimetre, stops early.
		for (int i = 0; i < 10; i++) {
			GeoPoint g = wgs84ToGcj02(new GeoPoint(lat, lng));
			double dLat = g.lat - p.lat, dLng = g.lng - p.lng;
			lat -= dLat;
			lng -= dLng;
			if (Math.abs(dLat) < 1e-9 && Math.abs(dLng) < 1e-9) {
				break;
			}
		}
		return new GeoPoint(lat, lng);
	}

	public static GeoPoint bd09ToGcj02(GeoPoint p) {
		// Removes the constant BD-09 shift, then corrects the radius and angle by their small
		// terms and rebuilds lat and lng from polar form. There is no out-of-China test here.
		double x = p.lng - 0.0065, y = p.lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new GeoPoint(z * Math.sin(theta), z * Math.cos(theta));
	}
}
