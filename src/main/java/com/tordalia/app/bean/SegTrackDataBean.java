/*
 * Holds a track segment as detail.pointList, an ordered ArrayList of latitude and longitude pairs
 * stored as doubles.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class SegTrackDataBean extends OFBaseBean {
	public DetailBean detail;

	public static class PointList {
		public double latitude;
		public double longitude;
	}

	public static class DetailBean {
		public ArrayList<SegTrackDataBean.PointList> pointList;
	}
}
