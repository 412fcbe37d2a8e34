package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class POIGridViewBean extends OFBaseBean {
	public DetailBean detail;

	public static class PoiGridData {
		public String name;
		public String categoryId;
	}

	public static class DetailBean {
	}
}
