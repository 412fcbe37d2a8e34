/*
 * Holds a cost breakdown and an allCost total under detail, all as strings. Nothing here checks
 * the total against its parts.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class PaidInFullBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String purchaseTax;
		public String lpnoFee;
		public String compulInsurance;
		public String commerInsurance;
		public String allCost;
	}
}
