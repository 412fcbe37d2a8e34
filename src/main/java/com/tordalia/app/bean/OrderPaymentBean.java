/*
 * Holds one payment's fee, orderId, subject, vehicle and contract end date under detail, all as
 * strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class OrderPaymentBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String fee;
		public String orderId;
		public String lpno;
		public String serviceContractEndDate;
		public String subject;
		public String vehicleId;
	}
}
