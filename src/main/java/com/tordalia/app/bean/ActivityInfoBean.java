package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ActivityInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class BrandsNews {
		public String infoId;
	}

	public static class InfoContent {
	}

	public static class DetailBean {
	}
}
