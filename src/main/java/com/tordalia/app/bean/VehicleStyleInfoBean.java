package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleStyleInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class Style {
		public String styleYear;
		public String styleId;
		public String styleName;
		public String recommondPrice;
		public String merchantPrice;
	}

	public static class DetailBean {
	}
}
