/*
 * Carries a rescue's int status and its time as a String.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleRescueDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public int status;
		public String rescueTime;
	}
}
