/*
 * Carries a transId and orderId pair under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class Pay4callingRescueBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String transId;
		public String orderId;
	}
}
