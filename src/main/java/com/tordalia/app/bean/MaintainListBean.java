package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class MaintainListBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
	}

	public static class repairList {
	}

	public static class maintainList {
	}
}
