/*
 * Holds a list of rescue orders under detail.list. Every order field is a String, money amounts
 * and status included, so callers parse any number they need.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class RescueOrderListBean extends OFBaseBean {
	public DetailBean detail;

	public static class RescueOrder {
		public String recId;
		public String updateAt;
		public String lpo;
		public String rescueAddress;
		public String rescueName;
		public String destination;
		public String orderMoney;
		public String emptyingFee;
		public String refundMoney;
		public String orderStatus;
		public String caseId;
	}

	public static class DetailBean {
		public List<RescueOrder> list;
	}
}
