package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class CmsInfoDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class Info {
	}

	public static class DetailBean {
		public String infoTitle;
		public String publishTime;
		public String preorderStatus;
		public String carrierDepteName;
		public List<CmsInfoDetailBean.Info> infoContent;
		public String infoUrl;
	}
}
