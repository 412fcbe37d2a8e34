// Stand-in for the AMap search SDK class (search service not available here): the address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	String formatAddress = "", province = "", city = "", building = "";

	public String getFormatAddress() {
		return formatAddress;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getBuilding() {
		return building;
	}
}
