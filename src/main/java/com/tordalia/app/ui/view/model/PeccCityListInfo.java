/*
 * A public-field record of a city with its province, identifiers, ein, vin and provider.
 */
package com.tordalia.app.ui.view.model;

public class PeccCityListInfo {
	public long provinceId;
	public String provinceName;
	public String cityName;
	public String cityCode;
	public String cityId;
	public int ein;
	public int vin;
	public String provider;
}
