package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetAllGoodsListByMerchantBean extends OFBaseBean {
	public String detail;

	public static class Goods {
		public String id;
		public String listImg;
		public String name;
		public String price;
	}
}
