/*
 * Lists styles under detail.dataList, an ArrayList of entries with id, name, displacement and
 * transmission type: the same fields as VehicleStyleBean's VehicleStyle.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;

public class VehicleStyleNewListBean extends OFBaseBean {
	public DetailBean detail;

	public static class StyleInfo {
		public String styleId;
		public String styleName;
		public String displacement;
		public String transmissionType;
	}

	public static class DetailBean {
		public ArrayList<StyleInfo> dataList;
	}
}
