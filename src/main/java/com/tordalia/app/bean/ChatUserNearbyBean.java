package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ChatUserNearbyBean extends OFBaseBean {
	public DetailBean detail;

	public static class User {
		public String userName;
		public String distance;
	}

	public static class DetailBean {
	}
}
