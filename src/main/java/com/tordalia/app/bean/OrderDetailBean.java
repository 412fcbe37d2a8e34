/*
 * Describes one goods order in full under detail: merchant, goods, delivery, express shipping and
 * buyer fields, every one a string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class OrderDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		/**
		 * Coordinates and money are strings here too, so callers parse them before any numeric use
		 * or comparison.
		 */
		public String latitude;
		public String longitude;
		public String goodsId;
		public String transId;
		public String subcpId;
		public String merchantId;
		public String orderMoney;
		public String merchantTel;
		public String status;
		public String statusMsg;
		public String merchantName;
		public String goodsImg;
		public String goodsName;
		public String deliveryMethod;
		public String recipientsName;
		public String recipientsPhone;
		public String deliveryAddress;
		public String isSupportAutoRefund;
		public String expressCompany;
		public String expressNumber;
		public String merchantAddress;
		public String buyerTel;
		public String memo;
		public String customerName;
		public String idCard;
	}
}
