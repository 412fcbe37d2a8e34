package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RoadlenTrackSegmentUserResourceListBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {

		public static class ResourcesBean {
			public String posLatitude;
			public String posLongitude;
			public String thumbImageUrl;
			public String playUrl;
			public String type;
		}
	}
}
