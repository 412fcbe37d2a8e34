/*
 * Lists grid entries under detail.dataList, each pairing a name with a categoryId string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class POIGridViewBean extends OFBaseBean {
	public DetailBean detail;

	public static class PoiGridData {
		public String name;
		public String categoryId;
	}

	public static class DetailBean {
		public List<POIGridViewBean.PoiGridData> dataList;
	}
}
