package com.tordalia.app.ui.view.model;

public class PeccCityListInfo {
	public String provinceId;
	public String provinceName;
	public String cityName;
	public String cityCode;
	public String cityId;
	public String ein;
	public String vin;
	public String provider;
}
