package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class QueryRoadlanVideoBean extends OFBaseBean {
	public QueryRoadlanVideoBean.Detail detail;

	public static class Detail {
	}
}
