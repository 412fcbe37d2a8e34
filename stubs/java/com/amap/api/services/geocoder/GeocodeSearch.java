// Stand-in for the AMap search SDK class (search service not available here): reverse geocoding from the places of
// com/amap/api/services/core/places.txt; answers on the main thread with code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Province, city and district of the nearest place within 50 km; the place itself when within the query's radius. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				double lat = query.getPoint().getLatitude(), lon = query.getPoint().getLongitude();
				Places.Place p = Places.nearest(lat, lon, 50000);
				RegeocodeAddress a = new RegeocodeAddress();
				if (p != null) {
					a.province = p.province;
					a.city = p.city;
					a.formatAddress = p.province + p.city + p.district;
					if (Places.distance(lat, lon, p.lat, p.lon) <= query.getRadius()) {
						a.building = p.name;
						a.formatAddress += p.address + p.name;
					}
				}
				if (listener != null) {
					listener.onRegeocodeSearched(new RegeocodeResult(a), 1000);
				}
			}
		});
	}
}
