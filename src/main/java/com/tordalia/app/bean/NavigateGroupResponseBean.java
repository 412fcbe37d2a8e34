package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class NavigateGroupResponseBean extends OFBaseBean {
	public DetailBean detail;
	public String pointsTask;

	public static class DetailBean {
	}
}
