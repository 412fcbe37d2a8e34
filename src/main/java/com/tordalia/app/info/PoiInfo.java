/*
 * Holds a point of interest with every value as a public string, coordinates and distance
 * included, so callers must parse them before doing arithmetic.
 */
package com.tordalia.app.info;

public class PoiInfo {
	public String poiName;
	public String distance;
	public String address;
	public String phone;
	public String poiId;
	public String serviceType;
	public String serviceTypeDesc;
	public String longitude;
	public String latitude;
	public String logoPath;
	public String browseUrl;

	/**
	 * The parameter order differs from the field order: id comes first and longitude before
	 * latitude. All eleven parameters are Strings, so a swapped argument compiles without warning.
	 */
	public PoiInfo(String poiId, String poiName, String longitude, String latitude, String serviceType, String phone,
			String address, String serviceTypeDesc, String distance, String logoPath, String browseUrl) {
		this.poiId = poiId;
		this.poiName = poiName;
		this.longitude = longitude;
		this.latitude = latitude;
		this.serviceType = serviceType;
		this.phone = phone;
		this.address = address;
		this.serviceTypeDesc = serviceTypeDesc;
		this.distance = distance;
		this.logoPath = logoPath;
		this.browseUrl = browseUrl;
	}
}
