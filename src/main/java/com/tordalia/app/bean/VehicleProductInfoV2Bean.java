/*
 * Lists vehicle series under detail.dataList. Each has a name, an id and a displacementList, the
 * last being a single String rather than a list.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;

public class VehicleProductInfoV2Bean extends OFBaseBean {
	public DetailBean detail;

	public static class SeriesInfo {
		public String name;
		public String id;
		public String displacementList;
	}

	public static class DetailBean {
		public ArrayList<VehicleProductInfoV2Bean.SeriesInfo> dataList;
	}
}
