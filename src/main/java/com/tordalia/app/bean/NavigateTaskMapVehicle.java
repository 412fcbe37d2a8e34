package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.io.Serializable;

public class NavigateTaskMapVehicle extends OFBaseBean {
	public DetailEntity detail;

	public static class DetailEntity {

		public static class VehicleListEntity implements Serializable {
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
}
