package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class CoordinateBean extends OFBaseBean {
	public DetailBean detail;

	/** The i-th converted point, in the order the points were sent. */
	public Loc getLoc(int i) {
		return detail.coordinate.get(i);
	}

	public static class DetailBean {
		public List<Loc> coordinate;
	}

	public static class Loc {
		public double longitude;
		public double latitude;
		public String fromCoordinate;

		public Loc() {
		}

		public Loc(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}
}
