package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CoordinateBean extends OFBaseBean {

	public static class Loc {
		public String longitude;
		public String latitude;
		public String fromCoordinate;
	}
}
