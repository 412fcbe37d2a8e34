package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class CmsGetSeriesOfBrandBean extends OFBaseBean {
	public DetailBean detail;

	public static class SeriesInfo {
		public String id;
		public String name;
		public String parentName;
		public String priceRange;
		public String imageUrl;
		public String galleryCount;
		public String level;
		public String displacementList;
	}

	public static class DetailBean {
		public ArrayList<CmsGetSeriesOfBrandBean.SeriesInfo> dataList;
	}
}
