/*
 * Returns an order id and its fee under detail, both as Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class StartOrderPaymentBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String orderId;
		public String fee;
	}
}
