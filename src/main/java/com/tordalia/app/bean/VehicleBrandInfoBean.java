/*
 * Lists vehicle brands under detail.dataList, each an id and name pair of Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;

public class VehicleBrandInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class BrandInfo {
		public String id;
		public String name;
	}

	public static class DetailBean {
		public ArrayList<BrandInfo> dataList;
	}
}
