/*
 * Holds two lists under detail: repair records and maintenance records.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class MaintainListBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<MaintainListBean.repairList> repairList;
		public List<MaintainListBean.maintainList> maintainList;
	}

	/**
	 * repairList and maintainList are class names, not fields. The two types differ only in
	 * isReplace versus maintainMile.
	 */
	public static class repairList {
		public String date;
		public String itemName;
		public String isReplace;
		public String provide;
	}

	public static class maintainList {
		public String date;
		public String itemName;
		public String maintainMile;
		public String provide;
	}
}
