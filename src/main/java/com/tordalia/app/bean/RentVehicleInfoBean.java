/*
 * Describes one rental vehicle under detail, with prices, deposit and overage charges all as
 * strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RentVehicleInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		/**
		 * picUrl is a String array here, while RentVehicleListBean.Info keeps picUrl as a single
		 * string.
		 */
		public String[] picUrl;
		public String mobilephone;
		public String dailyRentPrice;
		public String monthRentPrice;
		public String color;
		public String engineDisplacement;
		public String transmissionType;
		public String cityName;
		public String deptName;
		public String deposit;
		public String timeoutPrice;
		public String mileoutPrice;
		public String driveMode;
		public String vehicleDesc;
	}
}
