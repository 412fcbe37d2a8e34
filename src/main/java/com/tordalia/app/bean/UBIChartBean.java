package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class UBIChartBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {

		public static class InfoListBean {
			public String info;
			public String percentage;
		}
	}
}
