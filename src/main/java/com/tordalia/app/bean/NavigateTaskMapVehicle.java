/*
 * Lists vehicles under detail.vehicleList. Unlike most beans here, the coordinates are doubles,
 * and direction and type are ints.
 */
package com.tordalia.app.bean;

import com.tordalia.app.bean.NavigateTaskMapVehicle.DetailEntity.VehicleListEntity;
import com.tordalia.network.OFBaseBean;
import java.io.Serializable;
import java.util.List;

public class NavigateTaskMapVehicle extends OFBaseBean {
	public DetailEntity detail;

	public static class DetailEntity {
		public List<VehicleListEntity> vehicleList;

		/**
		 * Implements Serializable, so one vehicle entry can be written out on its own. All its
		 * fields are Strings or primitives, so they serialize with it.
		 */
		public static class VehicleListEntity implements Serializable {
			public String licensePlateNo;
			public String idName;
			public String logoPath;
			public String status;
			public double latitude;
			public double longitude;
			public int direction;
			public String vehicleId;
			public String userId;
			public int type;
			public String mobilePhone;
		}
	}
}
