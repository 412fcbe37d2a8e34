/*
 * Response model for submitting an order payment; Detail gathers in one flat class the fields
 * several payment channels return, such as prepay id, nonce, timestamp, signatures and URLs.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class AppSubmitOrderPaymentBean extends OFBaseBean{

	public Detail detail;
	
	public static class Detail{
		public String appId;
		public String noncestr;
		public String orderId;
		public String prepayId;
		public String timeStamp;
		public String jsapiSign;
		public String weixinpay;	
		
		public String unipayTn;
		public String sign;
		public String mwebUrl;
		public String paymentSystemId;
		public String serverNoticeURL;
	}
	
}
