/*
 * Reuses FirstPageDataBean.GetLastVehicleExamV1 as its detail, so both share one field layout.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetLastVehicleExamV1Bean extends OFBaseBean {
	public FirstPageDataBean.GetLastVehicleExamV1 detail;
}
