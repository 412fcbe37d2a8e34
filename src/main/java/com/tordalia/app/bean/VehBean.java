/*
 * Puts retCode and vehList directly on the bean, with no detail object. Each entry gives GPS
 * status, rescue type, position and angle.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class VehBean extends OFBaseBean {
	public int retCode;
	public List<VehListBean> vehList;

	public static class VehListBean {
		public int vehGpsStatus;
		public String rescueType;
		public double posLat;
		public double posLon;
		public String angle;
	}
}
