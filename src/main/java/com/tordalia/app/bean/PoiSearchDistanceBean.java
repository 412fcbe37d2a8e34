package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class PoiSearchDistanceBean extends OFBaseBean {
	public DetailBean detail;

	public static class PoiData {
		public String logoPic;
		public String poiId;
		public String isVendor;
		public String category;
		public String name;
		public String telephone;
		public String address;
		public String distance;
		public String latitude;
		public String longitude;
	}

	public static class DetailBean {
	}
}
