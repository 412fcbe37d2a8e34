package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class OrderDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
	}
}
