/*
 * Lists items under detail.list. Each ListBean has a name, price, description, two image URLs, a
 * recId and a rescueType, all strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class RescueItemBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<RescueItemBean.DetailBean.ListBean> list;

		public static class ListBean {
			public String itemName;
			public String itemPrice;
			public String itemDesc;
			public String picUrl;
			public String backUrl;
			public String recId;
			public String rescueType;
		}
	}
}
