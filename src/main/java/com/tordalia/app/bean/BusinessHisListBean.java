package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class BusinessHisListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Business {
		public String topic;
		public String type;
		public String cost;
		public String content;
	}

	public static class DetailBean {
	}
}
