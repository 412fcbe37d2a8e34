/*
 * Lists rescue organisations under detail.resuceOrgList. Each gives a name, address, phone,
 * description, icon and distance, with its coordinates kept as Strings rather than doubles.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class SosOtherListBean extends OFBaseBean {
	public DetailBean detail;

	public static class ResuceOrgList {
		public String orgName;
		public String longitude;
		public String latitude;
		public String orgAddress;
		public String phone;
		public String desc;
		public String distance;
		public String icon;
	}

	public static class DetailBean {
		public List<ResuceOrgList> resuceOrgList;
	}
}
