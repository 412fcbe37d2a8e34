/*
 * Lists tasks under detail.tasks, each naming a vehicle, its state and a contact phone.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class NavigateTaskGroupDetail extends OFBaseBean {
	public DetailEntity detail;

	public static class DetailEntity {
		public List<TasksEntity> tasks;

		public static class TasksEntity {
			public String lpno;
			public String idName;
			public String logoPath;
			public String status;
			/**
			 * isSelect is an int, unlike the String fields around it, so an unset value reads as
			 * 0.
			 */
			public int isSelect;
			public String taskId;
			public String mobilePhone;
			public String closeReason;
		}
	}
}
