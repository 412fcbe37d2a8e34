/*
 * Lists vehicles under detail.vehicleList. getLpnoName picks each vehicle's display label.
 */
package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class VehicleBean extends OFBaseBean {
	public DetailBean detail;

	public static class Vehicle {
		public String lpno;
		public String serviceContractEndDate;
		public String isbind;
		public String objId;
		public String idName;
		public String ispublic;
		public String invisibleStatus;
		public String serviceTypeDesc;
		public String vehiclePhone;

		/**
		 * TextUtils.isEmpty treats null and empty alike, so either kind of idName falls back to
		 * lpno, which may itself be null. With idName "A" and lpno "B", the result is "A".
		 */
		public String getLpnoName() {
			// As CarInfo: idName when it is non-empty, otherwise lpno.
			return TextUtils.isEmpty(idName) ? lpno : idName;
		}
	}

	public static class DetailBean {
		public ArrayList<Vehicle> vehicleList;
	}
}
