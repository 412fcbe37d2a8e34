/*
 * Lists rental vehicles under detail.vehicleList. Each Info has a recUid, one picUrl string, a
 * product name, a daily price, a color, a department and an engine displacement.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class RentVehicleListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Info {
		public String recUid;
		public String picUrl;
		public String productName;
		public String dailyRentPrice;
		public String color;
		public String deptName;
		public String engineDisplacement;
	}

	public static class DetailBean {
		public ArrayList<RentVehicleListBean.Info> vehicleList;
	}
}
