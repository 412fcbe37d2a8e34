package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class AddVehicleBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String lpno;
		public String objId;
	}
}
