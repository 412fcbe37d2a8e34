package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RentVehicleListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Info {
		public String recUid;
		public String picUrl;
		public String productName;
		public String dailyRentPrice;
		public String color;
		public String deptName;
		public String engineDisplacement;
	}

	public static class DetailBean {
	}
}
