/*
 * Holds the SSID, password, outflow and status strings under detail, with no methods.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetWifiInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String wifiSSID;
		public String wifiPassword;
		public String wifiOutflow;
		public String wifiStatus;
	}
}
