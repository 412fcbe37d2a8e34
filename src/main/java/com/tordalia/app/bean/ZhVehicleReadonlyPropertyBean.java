/*
 * Holds a string array, properties, under detail; the inner Detail class is non-static.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ZhVehicleReadonlyPropertyBean extends OFBaseBean {
	public class Detail {
		public String[] properties;
	}

	public Detail detail;
}
