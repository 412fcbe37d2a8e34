package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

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
	}
}
