/*
 * Holds chart rows under detail.infoList. Each row is an info label with its percentage as a
 * String.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class UBIChartBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<InfoListBean> infoList;

		public static class InfoListBean {
			public String info;
			public String percentage;
		}
	}
}
