/*
 * Carries one remaining-seconds count under detail as a long, which reads as 0 when unset.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class QueryOrderRemainSecBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public long queryOrderRemainSec;
	}
}
