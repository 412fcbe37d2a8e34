/*
 * Holds objId, userId and a nested register object carrying a vin under detail. A pointsTask sits
 * beside detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RegisterBean extends OFBaseBean {
	public DetailBean detail;
	public PointsTaskBean pointsTask;

	public static class DetailBean {
		public String objId;
		public RegisterBeanX register;
		public String userId;

		public static class RegisterBeanX {
			public String vin;
		}
	}

	/**
	 * Has the same fields as PeccQueryBean.PointsTaskBean but is a separate type.
	 */
	public static class PointsTaskBean {
		public String name;
		public String points;
		public String key;
	}
}
