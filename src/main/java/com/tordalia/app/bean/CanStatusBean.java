/*
 * Response model for a vehicle's live status readings, from engine speed, battery voltage, fuel
 * and coolant to position, times, mileage, online and door status; every value is a string except
 * powerType.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CanStatusBean extends OFBaseBean {

	public DetailEntity	detail;

	public static class DetailEntity {
		public String	  accStatus;
		public String	  rpm;// 发动机转速
		public String	  speed;// 车速
		public String	  powerVoltage;// 蓄电池电压
		public String	  remainOil;// 剩余汽油量
														
		public String	  remainOilPercent;
														
		public String	  coolLiquidTemp;// 冷却液温度
		public String	  altitude;
														
		public String	  longitude;
		public String	  latitude;
														
		public String	  sampleTime;
														
		public String	  posTime;
														
		public String	  totalMileage;// 总里程
														
		public String	  onlineStatus;// 在线状态
														
		public String	  powerRemain;
			
		public String	  remainMileage;
		public String	  statusDoors;

		/**
		 * The only int field, so a value absent from the response stays at Java's default 0.
		 */
		public int powerType;
	}

}
