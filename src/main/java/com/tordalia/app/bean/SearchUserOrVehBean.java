package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class SearchUserOrVehBean extends OFBaseBean {
	public DetailBean detail;

	public static class DataBean {
	}

	public static class DetailBean {
	}
}
