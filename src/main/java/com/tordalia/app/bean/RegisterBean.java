package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RegisterBean extends OFBaseBean {
	public DetailBean detail;
	public PointsTaskBean pointsTask;

	public static class DetailBean {
	}

	public static class PointsTaskBean {
	}
}
