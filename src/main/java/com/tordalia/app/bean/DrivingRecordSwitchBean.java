package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class DrivingRecordSwitchBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String switchVal;
	}
}
