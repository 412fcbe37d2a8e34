package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class CityTreeByCurrentCityBean extends OFBaseBean {
	public Detail detail;

	public static class CityInfo {
		public String cityName;
		public String cityId;
		public String provinceId;
	}

	public static class Detail {
		public String letterList;
		public CurrentCityBean currentCity;

		public static class CurrentCityBean {
		}
	}

	public static class ProvinceInfo {
		public String letter;
		public List<CityTreeByCurrentCityBean.CityInfo> cityList;
	}
}
