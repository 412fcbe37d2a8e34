/*
 * Lists places under detail.POIArray. The coordinates are doubles, and isVendor is an int that
 * reads as 0 when unset.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class PoiSearchDistanceBean extends OFBaseBean {
	public DetailBean detail;

	public static class PoiData {
		public String name;
		public String distance;
		public String address;
		public String telephone;
		public String logoPic;
		public String poiId;
		public int isVendor;
		public String category;
		public double latitude;
		public double longitude;
	}

	public static class DetailBean {
		/**
		 * Despite its name, this field is a List, not an array.
		 */
		public List<PoiSearchDistanceBean.PoiData> POIArray;
	}
}
