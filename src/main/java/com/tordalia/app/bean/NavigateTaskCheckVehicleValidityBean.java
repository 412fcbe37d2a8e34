/*
 * Carries a single status string under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class NavigateTaskCheckVehicleValidityBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String status;
	}
}
