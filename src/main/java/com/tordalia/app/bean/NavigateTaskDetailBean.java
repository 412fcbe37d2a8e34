/*
 * Carries a task's status and closeReason under detail as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class NavigateTaskDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String status;
		public String closeReason;
	}
}
