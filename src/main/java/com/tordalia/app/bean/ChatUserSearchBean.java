package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class ChatUserSearchBean extends OFBaseBean {
	public DetailBean detail;

	public static class User extends ChatUserNearbyBean.User {
	}

	public static class DetailBean {
		public List<User> users;
	}
}
