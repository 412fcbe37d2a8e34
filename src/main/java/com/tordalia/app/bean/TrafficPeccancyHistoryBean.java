package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class TrafficPeccancyHistoryBean extends OFBaseBean {
	public String detail;
	public String pointsTask;

	public static class DetailBean {
		public String token;
		public List<TrafficPeccancyHistoryBean.DetailBean.ViolationsBean> violations;

		public static class ViolationsBean {
			public boolean isSelect;
			public String recId;
			public String code;
			public String fine;
			public String serviceFee;
			public int processStatus;
			public int canSelect;
		}
	}

	public static class PointsTask {
		public String name;
		public String points;
		public String key;
	}
}
