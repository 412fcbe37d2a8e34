package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class WxbGoodsListBean extends OFBaseBean {
	public DetailBean detail;

	public static class WxbGoods {
		public String id;
		public String listImg;
		public String name;
		public String price;
	}

	public static class DetailBean {
	}
}
