/*
 * Holds counts of four driving behaviours as Strings. Beside them, detail.dataList lists single
 * events, each with a behaviour type, start time and start position as doubles.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class VehicleBehaviorDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class VehicleBehaviorDetail {
		public String behaviorType;
		public String startTime;
		public double startLatitude;
		public double startLongitude;
	}

	public static class DetailBean {
		public String hAccelerateTimes;
		public String hDecelerateTimes;
		public String hBrakeTimes;
		public String hSwerveTimes;
		public List<VehicleBehaviorDetailBean.VehicleBehaviorDetail> dataList;
	}
}
