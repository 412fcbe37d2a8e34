// Stand-in for the AMap search SDK class (search service not available here): driving routes found over the places of
// com/amap/api/services/core/places.txt (see Places.route); answers on the main thread with code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);

		void onRideRouteSearched(RideRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedBy;

		/**
		 * The mode, avoidPolygons and avoidRoad arguments are dropped in this stub, so the found
		 * route never depends on them; the AMap SDK applies the driving strategy and the areas and
		 * road to avoid.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/** A missing start or end answers 1901 (invalid parameters). */
	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				FromAndTo ft = query.fromAndTo;
				if (ft == null || ft.from == null || ft.to == null) {
					if (listener != null) {
						listener.onDriveRouteSearched(null, 1901);
					}
					return;
				}
				List<double[]> stops = new ArrayList<double[]>();
				if (query.passedBy != null) {
					for (LatLonPoint p : query.passedBy) {
						stops.add(new double[] { p.getLatitude(), p.getLongitude() });
					}
				}
				List<Places.Place> points = Places.route(new double[] { ft.from.getLatitude(), ft.from.getLongitude() },
						new double[] { ft.to.getLatitude(), ft.to.getLongitude() }, stops);
				List<DrivePath> paths = new ArrayList<DrivePath>();
				paths.add(new DrivePath(points));
				if (listener != null) {
					listener.onDriveRouteSearched(new DriveRouteResult(ft.from, ft.to, paths), 1000);
				}
			}
		});
	}
}
