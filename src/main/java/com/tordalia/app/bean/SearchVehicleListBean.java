/*
 * Holds vehicle search results under detail.objList. Each SearchRes mixes String ids and names
 * with an int onlineStatus and double latitude and longitude, all of which read as 0 when never
 * set.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class SearchVehicleListBean extends OFBaseBean {
	public DetailBean detail;

	public static class SearchRes {
		public String idName;
		public String lpno;
		public int onlineStatus;
		public String color;
		public String picture;
		public String curUser;
		public double latitude;
		public double longitude;
		public String objId;
		public String userName;
		public String serviceTypeId;
	}

	public static class DetailBean {
		public List<SearchVehicleListBean.SearchRes> objList;
	}
}
