package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleProductInfoV2Bean extends OFBaseBean {
	public DetailBean detail;

	public static class SeriesInfo {
		public String id;
		public String name;
		public String displacementList;
	}

	public static class DetailBean {
	}
}
