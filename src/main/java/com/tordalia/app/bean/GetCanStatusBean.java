/*
 * Response model for a few vehicle readings: engine speed, speed, remaining mileage and oil, and
 * total mileage, as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetCanStatusBean extends OFBaseBean {

	public DetailEntity	detail;

	public static class DetailEntity {
		public String	rpm;
		public String	speed;
		public String	remainMileage;
		public String	remainOil;
		public String	totalMileage;
	}
}
