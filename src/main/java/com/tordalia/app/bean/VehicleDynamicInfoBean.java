/*
 * Holds a vehicle's live readings. All are Strings except speed, an int that reads 0 when unset.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class VehicleDynamicInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String distanceTotal;
		public String instantFuelConsumption;
		public String totalFuelConsumption;
		public String storageBatteryVoltage;
		public String coolLiquidTemp;
		public String rotateSpeed;
		public int speed;
	}
}
