package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CheckLoadingConfigNeedUpdateBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String needUpdate;
	}
}
