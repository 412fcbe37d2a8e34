package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CmsInfoDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class Info {
	}

	public static class DetailBean {
	}
}
