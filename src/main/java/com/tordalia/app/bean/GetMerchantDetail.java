/*
 * Describes one merchant under detail. latitude and longitude are Strings here, so callers parse
 * them before any numeric use.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetMerchantDetail extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String latitude;
		public String longitude;
		public String name;
		public String id;
		public String address;
		public String telephone;
		public String detailImgs;
	}
}
