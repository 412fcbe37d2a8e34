/*
 * Holds the contract start and end dates and the service period as plain strings, with no parsing
 * or validation.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetCurrentServicePeriodBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String contractStartDate;
		public String servicePeriod;
		public String contractEndDate;
	}
}
