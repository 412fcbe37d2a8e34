package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class SecondHandCarBean extends OFBaseBean {
	public DetailBean detail;

	public static class SecondHandCar {
		public String productName;
		public String price;
		public String publishTime;
		public String age;
		public String distanceRun;
		public String recUid;
		public String picUrl;
	}

	public static class DetailBean {
	}
}
