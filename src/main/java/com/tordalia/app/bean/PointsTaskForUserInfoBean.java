/*
 * Holds a points string, an attendance flag and two int task counts under detail. Unset counts
 * read as 0 and the flag as false.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class PointsTaskForUserInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String points;
		public boolean hasDailyAttendence;
		public int allTodayTasks;
		public int avaiableTodayTasks;
	}
}
