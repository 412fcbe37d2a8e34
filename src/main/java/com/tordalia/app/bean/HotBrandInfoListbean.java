package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class HotBrandInfoListbean extends OFBaseBean {
	public DetailBean detail;

	public static class HotBrandInfo {
		public String name;
		public String id;
		public String logoPath;
	}

	public static class DetailBean {
	}
}
