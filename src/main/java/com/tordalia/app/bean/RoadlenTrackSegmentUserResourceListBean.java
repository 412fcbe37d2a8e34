/*
 * Lists media resources under detail.resources. Each one has a position as doubles, a thumbnail
 * URL, a play URL and a type string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class RoadlenTrackSegmentUserResourceListBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<ResourcesBean> resources;

		public static class ResourcesBean {
			public double posLatitude;
			public double posLongitude;
			public String thumbImageUrl;
			public String playUrl;
			public String type;
		}
	}
}
