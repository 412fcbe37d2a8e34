package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class CityBean extends OFBaseBean {
	public DetailBean detail;

	public static class CityInfo {
		public String cityId;
		public String cityName;
	}

	public static class ProvinceInfo {
		public String provinceId;
		public String provinceName;
		public ArrayList<CityBean.CityInfo> cityList;
	}

	public static class DetailBean {
		public ArrayList<CityBean.ProvinceInfo> provinceList;
	}
}
