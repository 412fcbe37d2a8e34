/*
 * Carries a position built by createBy; the city stays null until setCity is called.
 */
package com.tordalia.app.event;

public class MyLocUpdateEvent {
	private double lat, lon;
	private String city;

	public static MyLocUpdateEvent createBy(Double lat, Double lon) {
		MyLocUpdateEvent event = new MyLocUpdateEvent();
		// The Double arguments are unboxed here, so a null latitude or longitude throws
		// NullPointerException.
		event.lat = lat;
		event.lon = lon;
		return event;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
