package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehServiceUrlConfigBean extends OFBaseBean {
	public DetailBean detail;

	public static class VehServiceUrlConfigInfo {
		public String url;
		public String name;
		public String pic;
	}

	public static class DetailBean {
	}
}
