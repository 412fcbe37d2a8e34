package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class BrandBean extends OFBaseBean {
	public DetailBean detail;

	public static class BrandInfo {
		public String id;
		public String name;
		public String logopath;
		public String sortTag;
	}

	public static class DetailBean {
	}
}
