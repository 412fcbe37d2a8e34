package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class StaffListBean extends OFBaseBean {
	public DetailBean detail;

	public static class StaffList {
		public String userId;
		public String name;
		public String phone;
		public String picUrl;
	}

	public static class DetailBean {
	}
}
