package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CheckUpdateBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public UpdateBean update;

		public static class UpdateBean {
			public int isForce;
			public String filePath;
			public String latestVersion;
		}
	}
}
