/*
 * Lists payable orders under detail.orderList. Each entry carries only subject, orderId and fee,
 * fewer fields than OrderPaymentBean.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;

public class OrderPaymentListBean extends OFBaseBean {
	public DetailBean detail;

	public static class OrderPaymentInfo {
		public String subject;
		public String orderId;
		public String fee;
	}

	public static class DetailBean {
		public ArrayList<OrderPaymentInfo> orderList;
	}
}
