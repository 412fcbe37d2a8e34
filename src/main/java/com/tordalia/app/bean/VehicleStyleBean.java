package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleStyleBean extends OFBaseBean {
	public DetailBean detail;

	public static class VehicleStyle {
		public String styleId;
		public String styleName;
		public String displacement;
		public String transmissionType;
	}

	public static class DetailBean {
	}
}
