package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class FaultListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Fault {
		public String tcCode;
		public String tcMsg;
	}

	public static class DetailBean {
	}
}
