/*
 * Holds detail as a list of provinces, each with its own list of cities.
 */
package com.tordalia.app.bean;

import com.tordalia.app.bean.QueryAllCityBean.DetailBean;
import com.tordalia.app.bean.QueryAllCityBean.DetailBean.ListBean;
import com.tordalia.network.OFBaseBean;
import java.util.List;

public class QueryAllCityBean extends OFBaseBean {
	public List<DetailBean> detail;

	public static class DetailBean {
		public String province;
		public int provinceId;
		public String needPhone;
		public List<ListBean> list;

		/**
		 * Each city repeats its province and provinceId, so a city entry can be read without its
		 * parent. engineNoLength and vinLength are strings, not ints.
		 */
		public static class ListBean {
			public String city;
			public String province;
			public int provinceId;
			public String proviceNeedPhone;
			public String cityPrefix;
			public int cityId;
			public String engineNoLength;
			public String vinLength;
		}
	}
}
