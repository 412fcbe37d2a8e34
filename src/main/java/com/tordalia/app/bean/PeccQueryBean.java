/*
 * Lists records under detail.dataList and carries a pointsTask beside detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class PeccQueryBean extends OFBaseBean {
	public DetailBean detail;
	public PointsTaskBean pointsTask;

	/**
	 * PeccQueryItem has its own detail string, unrelated to the outer detail field.
	 */
	public static class PeccQueryItem {
		public String detail;
		public String date;
		public String num;
		public String money;
		public String point;
		public String address;
	}

	public static class DetailBean {
		public List<PeccQueryItem> dataList;
	}

	/**
	 * Has the same fields as RegisterBean.PointsTaskBean but is a distinct type.
	 */
	public static class PointsTaskBean {
		public String name;
		public String points;
		public String key;
	}
}
