package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class NavigateTaskMapVehicle extends OFBaseBean {
	public DetailBean detail;

	public static class DetailEntity {

		public static class VehicleListEntity {
			public String licensePlateNo;
			public String idName;
			public String logoPath;
			public String status;
			public String latitude;
			public String longitude;
			public String direction;
			public String vehicleId;
			public String userId;
			public String type;
			public String mobilePhone;
		}
	}

	public static class DetailBean {
	}
}
