// Stand-in for the AMap location SDK class (the device has no location service here). The device's position is
// what a test sets with setDeviceLocation, or the start command with -Damap.location=lat,lon; with none set every
// request fails (error 13, as the SDK reports when it has no fix). City and district come from the nearest place
// (within 50 km) of com/amap/api/services/core/places.txt, the street from one within 2 km. Reports arrive on the
// main thread: once per startLocation, and, for a continuous client, again whenever the device's position changes.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
	private static final List<AMapLocationClient> started = new ArrayList<AMapLocationClient>();
	private static double[] device;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	public AMapLocationClient(Context context) {
	}

	/** Sets the device's position (GCJ-02); continuous clients get it at once. */
	public static void setDeviceLocation(double lat, double lon) {
		device = new double[] { lat, lon };
		for (AMapLocationClient c : new ArrayList<AMapLocationClient>(started)) {
			c.report();
		}
	}

	/** The device loses its position. */
	public static void clearDeviceLocation() {
		device = null;
	}

	/** The device's position, or null when it has none. */
	public static double[] getDeviceLocation() {
		if (device == null && System.getProperty("amap.location") != null) {
			String[] p = System.getProperty("amap.location").split(",");
			device = new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		}
		return device;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (option.onceLocation) {
			started.remove(this);
		} else if (!started.contains(this)) {
			started.add(this);
		}
		report();
	}

	public void stopLocation() {
		started.remove(this);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/** The device's current position as a fix (null when it has none). */
	public AMapLocation getLastKnownLocation() {
		double[] p = getDeviceLocation();
		return p == null ? null : locate(p);
	}

	private static AMapLocation locate(double[] p) {
		Places.Place city = Places.nearest(p[0], p[1], 50000), near = Places.nearest(p[0], p[1], 2000);
		return city == null ? new AMapLocation(p[0], p[1], "", "", "", "", "")
				: new AMapLocation(p[0], p[1], city.province, city.city, city.district, near == null ? "" : near.address, near == null ? "" : near.name);
	}

	private void report() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				double[] p = getDeviceLocation();
				AMapLocation location = p == null ? new AMapLocation(13) : locate(p);
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
	}
}
