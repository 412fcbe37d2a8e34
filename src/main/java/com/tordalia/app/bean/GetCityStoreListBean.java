/*
 * Nests stores inside cities inside detail. Reaching a store phone takes detail.cityList, then one
 * City's storeList, and any level left unset is null.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class GetCityStoreListBean extends OFBaseBean {
	public DetailBean detail;

	public static class City {
		public String cityId;
		public String cityName;
		public ArrayList<GetCityStoreListBean.Store> storeList;
	}

	public static class Store {
		public String storeId;
		public String storeName;
		public String salePhone;
		public String servicePhone;
		public String rescuePhone;
	}

	/**
	 * The only path to the cities; it holds no data of its own.
	 */
	public static class DetailBean {
		public ArrayList<GetCityStoreListBean.City> cityList;
	}
}
