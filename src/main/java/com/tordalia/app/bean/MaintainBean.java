package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class MaintainBean extends OFBaseBean {
	public DetailBean detail;

	public static class Maintain {
		public String maintainDaysLeft;
		public String maintainMilesLeft;
		public String vendorName;
		public LastMaintainItemBean lastMaintainItem;
		public MaintainItemBean maintainItem;

		public static class LastMaintainItemBean {
		}

		public static class MaintainItemBean {
		}
	}

	public static class DetailBean {
	}
}
