/*
 * Lists vehicles under detail.vehicleList. Each gives owner, plate, phone, service type, logo and
 * ids, plus a double distance and position and int direction and serviceType.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class VehicleListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Vehicle {
		public String ownerName;
		public String licensePlateNo;
		public String mobilePhone;
		public String serviceTypeDesc;
		public double distance;
		public String logoPath;
		public String userName;
		public double latitude;
		public double longitude;
		public String vehicleId;
		public int direction;
		public int serviceType;
		public String idName;
	}

	public static class DetailBean {
		public List<VehicleListBean.Vehicle> vehicleList;
	}
}
