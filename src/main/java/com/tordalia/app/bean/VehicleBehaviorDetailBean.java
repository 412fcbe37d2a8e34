package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleBehaviorDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class VehicleBehaviorDetail {
		public String behaviorType;
		public String startTime;
		public String startLatitude;
		public String startLongitude;
	}

	public static class DetailBean {
	}
}
