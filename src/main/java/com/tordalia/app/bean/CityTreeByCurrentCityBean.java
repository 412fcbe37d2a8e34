package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityTreeByCurrentCityBean extends OFBaseBean {
	public Detail detail;

	public static class CityInfo implements Serializable {
		public String cityName;
		public String cityId;
		public String provinceId;
	}

	public static class Detail implements Serializable {
		public ArrayList<ProvinceInfo> letterList;
		public CityInfo currentCity;
	}

	public static class ProvinceInfo implements Serializable {
		public String letter;
		public ArrayList<CityInfo> cityList;
	}
}
