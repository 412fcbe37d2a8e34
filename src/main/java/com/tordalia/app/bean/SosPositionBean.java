/*
 * Describes one department under detail: name, distance, contact person, several phone numbers,
 * note, picture URL, address and coordinates, every field a String.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class SosPositionBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String deptName;
		public String distance;
		public String contactPerson;
		public String contactPersonPhone;
		public String salePhone;
		public String servicePhone;
		public String deptNote;
		public String picUrl;
		public String longitude;
		public String latitude;
		public String address;
		public String rescuePhone;
	}
}
