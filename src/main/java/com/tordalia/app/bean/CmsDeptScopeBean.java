package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CmsDeptScopeBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String carsOnsaleScope;
		public String activityScope;
	}
}
