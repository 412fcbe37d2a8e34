/*
 * Holds tasks in three groups: daily, weekly and other. Each group has a list of OneTask plus all
 * and avaiable counts. Overall task totals sit beside them as ints, and point figures as Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class TaskListBean extends OFBaseBean {
	public DetailBean detail;

	public static class OneTask {
		public boolean isDone;
		public String name;
		public int limit;
		public String recordNum;
		public String key;
		public String Points;
	}

	public static class DetailBean {
		public DailyTasksBean dailyTasks;
		public WeeklyTasksBean weeklyTasks;
		public OtherTasksBean otherTasks;
		public int allTask;
		public int avaiableTask;
		public String addedPoints;
		public String pointAvaiable;

		/**
		 * The three group types declare the same fields but are separate classes, so code cannot
		 * treat them as one type without copying.
		 */
		public static class DailyTasksBean {
			public List<OneTask> list;
			public int all;
			public int avaiable;
		}

		public static class WeeklyTasksBean {
			public List<OneTask> list;
			public int all;
			public int avaiable;
		}

		public static class OtherTasksBean {
			public List<OneTask> list;
			public int avaiable;
			public int all;
		}
	}
}
