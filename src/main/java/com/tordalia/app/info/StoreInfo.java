package com.tordalia.app.info;

public class StoreInfo {
	public String storeName;
	public String cityName;
	public String cityId;
	public String storeId;
	public String salePhone;
	public String servicePhone;
	public String rescuePhone;
}
