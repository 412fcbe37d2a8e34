/*
 * Holds a violation history (detail.violations plus a token), with a pointsTask beside detail.
 * Every nested type implements Serializable.
 */
package com.tordalia.app.bean;

import com.tordalia.app.bean.TrafficPeccancyHistoryBean.DetailBean.ViolationsBean;
import com.tordalia.network.OFBaseBean;
import java.io.Serializable;
import java.util.List;

public class TrafficPeccancyHistoryBean extends OFBaseBean {
	public DetailBean detail;
	public PointsTask pointsTask;

	public static class DetailBean implements Serializable {
		public String token;
		public List<TrafficPeccancyHistoryBean.DetailBean.ViolationsBean> violations;

		public static class ViolationsBean implements Serializable {
			public String time;
			public String code;
			public String reason;
			public String point;
			public String fine;
			/**
			 * canSelect arrives as an int, while isSelect is a plain boolean that stays false
			 * until something sets it.
			 */
			public int canSelect;
			public boolean isSelect;
			public String serviceFee;
			public String originalFee;
			public int processStatus;
			public String address;
			public String recId;
		}
	}

	public static class PointsTask implements Serializable {
		public String name;
		public String points;
		public String key;
	}
}
