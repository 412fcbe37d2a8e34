package com.tordalia.app.bean;

import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean;
import com.tordalia.app.bean.DynamicDisplayColumnBean.DetailBean.DataListBean.ColumnDataBean;
import com.tordalia.network.OFBaseBean;
import java.io.Serializable;
import java.util.List;

public class DynamicDisplayColumnBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<DataListBean> dataList;

		public static class DataListBean {
			public String columnType;
			public List<ColumnDataBean> columnData;
			public String url;

			public static class ColumnDataBean implements Serializable {
				public int backgroundId;
				public int drawableId;
				public String name;
				public String note;
				public String pictureUrl;
				public String linkUrl;
				public String detail;
				public String type;
				public String moduleType;
				public String goodsId;

				public ColumnDataBean() {
				}

				/** A local item (e.g. the tool bar's): resource ids instead of a picture from the server. */
				public ColumnDataBean(String type, String name, String pictureUrl, String linkUrl, String note, String moduleType,
						int drawableId, int backgroundId) {
					this.type = type;
					this.name = name;
					this.pictureUrl = pictureUrl;
					this.linkUrl = linkUrl;
					this.note = note;
					this.moduleType = moduleType;
					this.drawableId = drawableId;
					this.backgroundId = backgroundId;
				}
			}
		}
	}
}
