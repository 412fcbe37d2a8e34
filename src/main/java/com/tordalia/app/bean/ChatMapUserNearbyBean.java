package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ChatMapUserNearbyBean extends OFBaseBean {
	public ChatUserNearbyBean.User detail;
}
