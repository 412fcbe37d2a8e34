package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class BusinessItem extends OFBaseBean {
	public DetailBean detail;

	public static class Business {
		public String itemPic;
		public String itemName;
		public String item;
	}

	public static class DetailBean {
		public List<BusinessItem.Business> dataList;
	}
}
