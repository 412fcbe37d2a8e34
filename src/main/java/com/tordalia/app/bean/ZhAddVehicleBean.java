/*
 * Returns an objId string under detail; Detail is a non-static inner class.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ZhAddVehicleBean extends OFBaseBean{

	public class Detail {
		public String objId;
	}
	
	public Detail detail;
}
