package com.tordalia.app.bean;

import com.tordalia.app.bean.CmsGetCityStoreBean.City;
import com.tordalia.app.bean.CmsGetCityStoreBean.Store;
import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class CmsGetCityStoreBean extends OFBaseBean {
	public DetailBean detail;

	public static class City {
		public String cityId;
		public String cityName;
		public ArrayList<Store> storeList;
	}

	public static class Store {
		public String carrierDeptId;
		public String carrierDeptName;
	}

	public static class DetailBean {
		public ArrayList<City> cityList;
	}
}
