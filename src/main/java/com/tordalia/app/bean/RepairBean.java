package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RepairBean extends OFBaseBean {
	public DetailBean detail;

	public static class Repair {
		public String url;
		public String icon;
		public String name;
	}

	public static class DetailBean {
	}
}
