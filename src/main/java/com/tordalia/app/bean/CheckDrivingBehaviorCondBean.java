package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CheckDrivingBehaviorCondBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String checkStatus;
		public String url;
		public String checkFlag;
		public String checkResult;
	}
}
