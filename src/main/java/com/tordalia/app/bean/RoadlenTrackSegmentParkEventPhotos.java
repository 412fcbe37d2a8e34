/*
 * Holds the photo and video resources listed under detail.parkEventPhotos. Each entry keeps its
 * URLs, names, type strings, date and time as Strings, and its position as two doubles.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class RoadlenTrackSegmentParkEventPhotos extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<ParkEventPhotosBean> parkEventPhotos;

		public static class ParkEventPhotosBean {
			public String resourceId;
			public String type;
			public String playUrl;
			public String thumbImageUrl;
			public String fileName;
			public String bussinessType;
			public String eventType;
			public String date;
			public String time;
			public double posLongitude;
			public double posLatitude;
		}
	}
}
