package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class OrderPaymentListBean extends OFBaseBean {
	public DetailBean detail;

	public static class OrderPaymentInfo {
	}

	public static class DetailBean {
	}
}
