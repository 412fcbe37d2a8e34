package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class SegTrackDataBean extends OFBaseBean {
	public DetailBean detail;

	public static class PointList {
		public String latitude;
		public String longitude;
	}

	public static class DetailBean {
	}
}
