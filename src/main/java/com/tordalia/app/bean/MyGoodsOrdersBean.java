/*
 * Lists goods orders under detail.list. Each Order keeps its money, status and creation time as
 * strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class MyGoodsOrdersBean extends OFBaseBean {
	public DetailBean detail;

	public static class Order {
		public String orderId;
		public String merchantName;
		public String createdAt;
		public String status;
		public String goodsImg;
		public String goodsName;
		public String orderMoney;
		public String deliveryMethod;
		public String isSupportAutoRefund;
		/**
		 * NewGoodsOrder and OrderDetailBean carry this same transId and subcpId pair.
		 */
		public String transId;
		public String subcpId;
		public String merchantTel;
	}

	public static class DetailBean {
		public List<MyGoodsOrdersBean.Order> list;
	}
}
