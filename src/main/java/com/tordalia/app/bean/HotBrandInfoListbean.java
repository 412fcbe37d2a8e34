/*
 * Lists brands under detail.dataList. Each HotBrandInfo has a name, an id and a logoPath string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class HotBrandInfoListbean extends OFBaseBean {
	public DetailBean detail;

	public static class HotBrandInfo {
		public String name;
		public String id;
		public String logoPath;
	}

	public static class DetailBean {
		public List<HotBrandInfo> dataList;
	}
}
