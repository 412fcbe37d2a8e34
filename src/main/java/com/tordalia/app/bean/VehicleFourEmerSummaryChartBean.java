/*
 * Holds per-day counts of rapid acceleration, rapid deceleration, braking and turning under
 * detail.dayList, with each count kept as a String.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;

public class VehicleFourEmerSummaryChartBean extends OFBaseBean {
	public DetailBean detail;

	public class FourEmerData {
		public String day;
		public String rapidAccNum;
		public String rapidDecNum;
		public String brakeNum;
		public String turnNum;
	}

	public static class DetailBean {
		public ArrayList<FourEmerData> dayList;
	}
}
