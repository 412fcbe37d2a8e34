package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class DailyAttendenceBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public int points;
		public int tomorrowPoints;
	}
}
