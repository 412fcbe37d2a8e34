package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class InsureCorpListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Insure {
		public String insureUrl;
		public String insureIcon;
		public String name;
	}

	public static class DetailBean {
	}
}
