package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class BrandBean extends OFBaseBean {
	public DetailBean detail;

	public static class BrandInfo {
		public String name;
		public String id;
		public String logopath;
		public String sortTag;
	}

	public static class DetailBean {
		public ArrayList<BrandBean.BrandInfo> dataList;
	}
}
