package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class DynamicDisplayColumnBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {

		public static class DataListBean {
			public String columnType;
			public String columnData;

			public static class ColumnDataBean {
				public String backgroundId;
				public String drawableId;
				public String name;
				public String note;
				public String pictureUrl;
				public String linkUrl;
				public String detail;
				public String type;
				public String moduleType;
				public String goodsId;
			}
		}
	}
}
