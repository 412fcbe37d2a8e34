/*
 * Unlike most beans here, detail is itself the list of goods, not an object wrapping one.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class GetAllGoodsListByMerchantBean extends OFBaseBean {
	public List<Goods> detail;

	public static class Goods {
		public String id;
		public String listImg;
		public String name;
		public String price;
	}
}
