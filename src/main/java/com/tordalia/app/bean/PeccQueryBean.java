package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class PeccQueryBean extends OFBaseBean {
	public DetailBean detail;
	public PointsTaskBean pointsTask;

	public static class PeccQueryItem {
		public String detail;
		public String date;
		public String num;
		public String money;
		public String point;
		public String address;
	}

	public static class DetailBean {
	}

	public static class PointsTaskBean {
	}
}
