package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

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
	}

	public static class DetailBean {
	}
}
