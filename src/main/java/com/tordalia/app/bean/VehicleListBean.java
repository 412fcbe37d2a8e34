package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Vehicle {
		public String ownerName;
		public String licensePlateNo;
		public String mobilePhone;
		public String serviceTypeDesc;
		public String distance;
		public String logoPath;
		public String userName;
		public String latitude;
		public String longitude;
		public String vehicleId;
		public String direction;
		public String serviceType;
		public String idName;
	}

	public static class DetailBean {
	}
}
