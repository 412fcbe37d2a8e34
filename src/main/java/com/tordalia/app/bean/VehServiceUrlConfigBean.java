/*
 * Holds a multiType string and detail.dataList of service entries, each a URL, a name and a
 * picture, all Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.bean.VehServiceUrlConfigBean.VehServiceUrlConfigInfo;
import com.tordalia.network.OFBaseBean;
import java.util.List;

public class VehServiceUrlConfigBean extends OFBaseBean {
	public DetailBean detail;

	public static class VehServiceUrlConfigInfo {
		public String url;
		public String name;
		public String pic;
	}

	public static class DetailBean {
		public String multiType;
		public List<VehServiceUrlConfigInfo> dataList;
	}
}
