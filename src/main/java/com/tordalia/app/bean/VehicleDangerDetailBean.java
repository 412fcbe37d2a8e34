/*
 * Describes one danger report under detail. It has an int status; name, phone, plate, times,
 * address, text and photo URLs as Strings; and its position as doubles.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleDangerDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public int status;
		public String realName;
		public String mobilePhone;
		public String lpno;
		public String insuranceId;
		public String occurTime;
		public String reportTime;
		public String address;
		public String detail;
		public String dangerTime;
		public String photoUrls;
		public double latitude;
		public double longitude;
	}
}
