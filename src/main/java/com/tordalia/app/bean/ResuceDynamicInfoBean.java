/*
 * Carries one detail record with a rescue vehicle's position and the user's position. The four
 * coordinates are doubles and read as 0 when never set.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ResuceDynamicInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String rescueStartTime;
		public String rescueVehicleId;
		public double resuceLatitude;
		public double resuceLongitude;
		public String note;
		public String resuceDirection;
		public double userLatitude;
		public double userLongitude;
	}
}
