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
}
