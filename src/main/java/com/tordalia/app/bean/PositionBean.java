/*
 * Carries longitude and latitude under detail as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class PositionBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String longitude;
		public String latitude;
	}
}
