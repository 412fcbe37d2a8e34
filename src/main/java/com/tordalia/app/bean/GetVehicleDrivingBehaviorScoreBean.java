/*
 * Carries discount and exactScore under detail, both as Strings that callers parse.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetVehicleDrivingBehaviorScoreBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String discount;
		public String exactScore;
	}
}
