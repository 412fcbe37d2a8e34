package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class DailyAttendenceAvaiableBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public int todayPoints;
		public int tomorrowPoints;
	}
}
