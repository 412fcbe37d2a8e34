/*
 * Reuses FirstPageDataBean.GetVehicleRest as its detail, sharing its single restLicense field.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetVehicleRestBean extends OFBaseBean {
	public FirstPageDataBean.GetVehicleRest detail;
}
