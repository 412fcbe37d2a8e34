// Stand-in for the AMap location SDK class (the device has no location service here): one fix or one failure.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {
	private final int errorCode;
	private final String province, city, address;

	/** A fix near a known place; the extras carry "desc", the address in words. */
	AMapLocation(double lat, double lon, String province, String city, String district, String street, String near) {
		super("lbs");
		setLatitude(lat);
		setLongitude(lon);
		setTime(System.currentTimeMillis());
		errorCode = 0;
		this.province = province;
		this.city = city;
		this.address = province + city + district + street + (near.isEmpty() ? "" : "靠近" + near);
		Bundle extras = new Bundle();
		extras.putString("desc", province + " " + city + " " + district + " " + street + (near.isEmpty() ? "" : " 靠近" + near));
		setExtras(extras);
	}

	/** A failure with the given code. */
	AMapLocation(int errorCode) {
		super("lbs");
		this.errorCode = errorCode;
		province = city = address = "";
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}
}
