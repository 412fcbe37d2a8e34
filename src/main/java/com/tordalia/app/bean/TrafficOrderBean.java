/*
 * Holds traffic orders under detail.list. Each order carries its plate, times, prices and fees as
 * Strings, an int orderStatus with its text, and the violations it covers.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.io.Serializable;
import java.util.List;

public class TrafficOrderBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<ListBean> list;

		/**
		 * ListBean and its ViolationsBean implement Serializable, so an order and its violations
		 * can be serialized together. DetailBean does not implement it.
		 */
		public static class ListBean implements Serializable {
			public String plateNumber;
			public String orderCreateTime;
			public String orderPrice;
			public int orderStatus;
			public String orderStatusDesc;
			public String orderId;
			public String userName;
			public String phone;
			public String fine;
			public String serviceFee;
			public String orderPayId;
			public List<ViolationsBean> violations;

			public static class ViolationsBean implements Serializable {
				public String code;
				public String time;
				public String reason;
				public String fine;
				public String point;
			}
		}
	}
}
