/*
 * Holds a new order's id together with its transId and subcpId.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class NewGoodsOrder extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String id;
		public String transId;
		public String subcpId;
	}
}
