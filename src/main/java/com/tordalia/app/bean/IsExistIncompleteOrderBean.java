/*
 * Carries an orderStatus and a recId pair under detail, both as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class IsExistIncompleteOrderBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String orderStatus;
		public String recId;
	}
}
