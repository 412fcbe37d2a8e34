package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class BusinessItem extends OFBaseBean {
	public DetailBean detail;

	public static class Business {
		public String itemPic;
		public String itemName;
		public String item;
	}

	public static class DetailBean {
	}
}
