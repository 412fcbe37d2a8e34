/*
 * Lists merchants under detail.list. Each merchant carries its own goodsList of Service entries,
 * so goods arrive grouped per merchant rather than flat.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class GetMerchantListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Merchant {
		public List<Service> goodsList;
		public String name;
		public String distance;
		public String address;
		public String id;
	}

	/**
	 * Holds one goods entry inside a Merchant's goodsList.
	 */
	public static class Service {
		public String name;
		public String price;
		public String listImg;
		public String id;
	}

	public static class DetailBean {
		public List<Merchant> list;
	}
}
