/*
 * Lists goods under detail.list. Each has an id, list image, name and price, all kept as Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class WxbGoodsListBean extends OFBaseBean {
	public DetailBean detail;

	public static class WxbGoods {
		public String id;
		public String listImg;
		public String name;
		public String price;
	}

	public static class DetailBean {
		public List<WxbGoods> list;
	}
}
