/*
 * Carries a taskGroupId with its tasks, each linking a taskId to a vehicleId.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class NavigateGroupResponseBean extends OFBaseBean {
	public DetailBean detail;
	/**
	 * Sits beside detail rather than inside it. Its type is declared in CompleteTaskBean.
	 */
	public CompleteTaskBean.PointsTask pointsTask;

	public static class DetailBean {
		public String taskGroupId;
		public List<TaskBean> tasks;

		public static class TaskBean {
			public String taskId;
			public String vehicleId;
		}
	}
}
