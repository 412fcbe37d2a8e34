// Stand-in for the AMap search SDK class (search service not available here): one found place.
package com.amap.api.services.core;

public class PoiItem {
	private final Places.Place place;

	public PoiItem(Places.Place place) {
		this.place = place;
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(place.lat, place.lon);
	}

	public String getSnippet() {
		return place.address;
	}

	public String getCityName() {
		return place.city;
	}

	public String getAdName() {
		return place.district;
	}

	@Override
	public String toString() {
		return place.name;
	}
}
