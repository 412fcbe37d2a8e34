package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class DisplayColumnBean extends OFBaseBean {
	public DetailBean detail;

	public static class ColumnData {
		public String pictureUrl;
		public String imgUrl;
		public String name;
		public String id;
		public String type;
		public String url;
	}

	public static class DataList {
		public List<ColumnData> columnData;
		public String columnName;
		public String columnType;
	}

	public static class DetailBean {
		public List<DataList> dataList;
	}
}
