/*
 * Lists phone entries under detail.list. Each ListBean holds status and isInit as strings, along
 * with recId, remarkName and mobilePhone.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class MobilePhoneListBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<ListBean> list;

		public static class ListBean {
			public String status;
			public String recId;
			public String remarkName;
			public String mobilePhone;
			public String isInit;
		}
	}
}
