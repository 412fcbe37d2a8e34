package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class ActivityInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class BrandsNews {
		public String infoTitle;
		public String publishTime;
		public String infoId;
	}

	public static class InfoContent {
	}

	public static class DetailBean {
		public ArrayList<ActivityInfoBean.BrandsNews> dataList;
		public String infoTitle;
		public String publishTime;
		public String preorderStatus;
		public String carrierDepteName;
		public ArrayList<ActivityInfoBean.InfoContent> infoContent;
		public String infoUrl;
	}
}
