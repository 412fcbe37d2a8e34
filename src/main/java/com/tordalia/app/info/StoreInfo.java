package com.tordalia.app.info;

import java.io.Serializable;

public class StoreInfo implements Serializable {
	public String storeName;
	public String cityName;
	public String cityId;
	public String storeId;
	public String salePhone;
	public String servicePhone;
	public String rescuePhone;
}
