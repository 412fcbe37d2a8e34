/*
 * Response model holding the vehicle service contact phone.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetVehicleServerInfoBean extends OFBaseBean {

	
	public Detail	detail;
	
	public static class Detail {

		public String contactPhone;
	}
}
