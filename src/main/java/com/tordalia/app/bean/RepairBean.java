/*
 * Lists repair entries under detail.corpList, each with a url, an icon and a name. The corpList
 * field name is shared with the two insurance corporation beans.
 */
package com.tordalia.app.bean;

import com.tordalia.app.bean.RepairBean.Repair;
import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class RepairBean extends OFBaseBean {
	public DetailBean detail;

	public static class Repair {
		public String url;
		public String icon;
		public String name;
	}

	public static class DetailBean {
		public ArrayList<Repair> corpList;
	}
}
