package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ChatUserSearchBean extends OFBaseBean {
	public DetailBean detail;

	public static class User {
		public String userName;
	}

	public static class DetailBean {
	}
}
