package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetMsgRemindBean extends OFBaseBean {
	public DetailBean detail;

	public static class ServiceAttr {
		public String serviceId;
		public String attributeValue;
	}

	public static class DetailBean {
	}
}
