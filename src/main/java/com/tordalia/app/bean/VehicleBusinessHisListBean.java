/*
 * Holds a vehicle's business history under detail, with a totalCost String. Each record gives its
 * id, date, type, cost, coordinates, content and address, all as Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class VehicleBusinessHisListBean extends OFBaseBean {
	public DetailBean detail;

	public static class VehicleBusinessInfo {
		public String recId;
		public String handleDate;
		public String type;
		public String cost;
		public String latitude;
		public String longitude;
		public String content;
		public String address;
	}

	public static class DetailBean {
		public ArrayList<VehicleBusinessHisListBean.VehicleBusinessInfo> vehicleBusinessHisList;
		public String totalCost;
	}
}
