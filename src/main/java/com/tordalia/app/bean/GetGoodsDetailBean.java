/*
 * Describes one goods item under detail. Every field, including price, times and flags such as
 * isPickUp, is a String, so callers parse or compare the text themselves.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetGoodsDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String detailImgs;
		public String name;
		public String price;
		public String useBeginTime;
		public String useEndTime;
		public String listImg;
		public String goodsType;
		public String freight;
		public String isPickUp;
		public String isSupportAutoRefund;
		public String bookingInfo;
		public String guide;
		/**
		 * This detail string belongs to DetailBean and is separate from the outer detail field.
		 */
		public String detail;
		public String merchantId;
		public String isAgencyGoods;
	}
}
