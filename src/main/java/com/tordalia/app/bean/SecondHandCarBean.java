/*
 * One detail object carries two shapes. vehicleList holds summary entries for several used cars,
 * while the remaining fields describe a single car in full. Prices, age and mileage are Strings
 * throughout.
 */
package com.tordalia.app.bean;

import com.tordalia.app.bean.SecondHandCarBean.SecondHandCar;
import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class SecondHandCarBean extends OFBaseBean {
	public DetailBean detail;

	public static class SecondHandCar {
		public String productName;
		public String price;
		public String publishTime;
		public String age;
		public String distanceRun;
		public String recUid;
		public String picUrl;
	}

	public static class DetailBean {
		public ArrayList<SecondHandCar> vehicleList;
		/**
		 * Here the pictures are a String array, while each vehicleList entry's picUrl is a single
		 * String.
		 */
		public String[] picUrl;
		public String productName;
		public String mobilephone;
		public String displacement;
		public String color;
		public String deptId;
		public String source;
		public String price;
		public String marketPrice;
		public String licenseDate;
		public String age;
		public String distanceRun;
		public String transmissionType;
		public String driveType;
		public String innerColor;
		public String producingArea;
		public String producingDate;
		public String vehicleDesc;
	}
}
