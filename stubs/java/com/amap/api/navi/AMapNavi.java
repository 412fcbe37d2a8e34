// Stand-in for the AMap navigation SDK class (navigation engine not available here). A route is calculated from the
// given points over the places of com/amap/api/services/core/places.txt (Places.route); guidance reports the route's
// steps as navigation text; arrival comes when a test calls arrive(). The device's position (for the start of a route
// without one, and isGpsReady) is AMapLocationClient's. Events arrive on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	private static AMapNavi instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private boolean initPosted;
	private int routeId, emulatorSpeed = 60;
	private DrivePath path;
	private int naviType = -1;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	/** The listeners hear onInitNaviSuccess once, after they are added. */
	public void addAMapNaviListener(AMapNaviListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (!initPosted) {
			initPosted = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (AMapNaviListener l : copy()) {
						l.onInitNaviSuccess();
					}
				}
			});
		}
	}

	public void setEmulatorNaviSpeed(int speed) {
		emulatorSpeed = speed;
	}

	public boolean isGpsReady() {
		return AMapLocationClient.getDeviceLocation() != null;
	}

	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty()) {
			return calculate(null, to, wayPoints);
		}
		return calculate(new double[] { from.get(0).getLatitude(), from.get(0).getLongitude() }, to, wayPoints);
	}

	/** From the device's position. */
	public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		return calculate(AMapLocationClient.getDeviceLocation(), to, wayPoints);
	}

	private boolean calculate(final double[] from, final List<NaviLatLng> to, final List<NaviLatLng> wayPoints) {
		final boolean ok = from != null && to != null && !to.isEmpty();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!ok) {
					for (AMapNaviListener l : copy()) {
						l.onCalculateRouteFailure(3);
					}
					return;
				}
				List<double[]> stops = new ArrayList<double[]>();
				if (wayPoints != null) {
					for (NaviLatLng p : wayPoints) {
						stops.add(new double[] { p.getLatitude(), p.getLongitude() });
					}
				}
				NaviLatLng end = to.get(0);
				path = new DrivePath(Places.route(from, new double[] { end.getLatitude(), end.getLongitude() }, stops));
				int[] ids = new int[] { ++routeId };
				for (AMapNaviListener l : copy()) {
					l.onCalculateRouteSuccess(ids);
				}
			}
		});
		return ok;
	}

	/** Starts guidance on the last route: the route's length and time, then its steps, as navigation text. */
	public boolean startNavi(final int type) {
		if (path == null) {
			return false;
		}
		naviType = type;
		final DrivePath p = path;
		handler.post(new Runnable() {
			@Override
			public void run() {
				String text = "全程" + Math.round(p.getDistance() / 100) / 10.0 + "公里，预计" + Math.max(1, p.getDuration() / 60) + "分钟";
				for (DriveStep s : p.getSteps()) {
					text += "。" + s.getInstruction();
				}
				for (AMapNaviListener l : copy()) {
					l.onStartNavi(type);
					l.onGetNavigationText(1, text);
					l.onGetNavigationText(text);
				}
			}
		});
		return true;
	}

	/** For a test: the car reaches the destination of the running guidance. */
	public void arrive() {
		if (naviType < 0) {
			return;
		}
		final boolean emulated = naviType == 2;
		naviType = -1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : copy()) {
					l.onArriveDestination();
					if (emulated) {
						l.onEndEmulatorNavi();
					}
				}
			}
		});
	}

	public void stopNavi() {
		naviType = -1;
	}

	public void destroy() {
		stopNavi();
		listeners.clear();
		synchronized (AMapNavi.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	private List<AMapNaviListener> copy() {
		return new ArrayList<AMapNaviListener>(listeners);
	}
}
