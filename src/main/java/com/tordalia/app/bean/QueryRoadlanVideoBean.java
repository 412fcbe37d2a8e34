/*
 * Holds a letterList of ProvinceInfo entries from CityTreeByCurrentCityBean, plus location and
 * thumbImageUrl strings. Its nested type is named Detail, not DetailBean.
 */
package com.tordalia.app.bean;

import com.tordalia.app.bean.CityTreeByCurrentCityBean.ProvinceInfo;
import com.tordalia.network.OFBaseBean;
import java.util.List;

public class QueryRoadlanVideoBean extends OFBaseBean {
	public QueryRoadlanVideoBean.Detail detail;

	public static class Detail {
		public List<ProvinceInfo> letterList;
		public String location;
		public String thumbImageUrl;
	}
}
