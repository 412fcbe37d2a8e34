package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CompleteTaskBean extends OFBaseBean {
	public PointsTask pointsTask;

	public static class PointsTask {
		public String name;
		public String points;
		public String key;
	}
}
