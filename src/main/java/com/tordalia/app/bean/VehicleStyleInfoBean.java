/*
 * Lists styles under detail.dataList. Each has a year, id and name plus two prices, recommended
 * and merchant, all as Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class VehicleStyleInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class Style {
		public String styleYear;
		public String styleId;
		public String styleName;
		public String recommondPrice;
		public String merchantPrice;
	}

	public static class DetailBean {
		public ArrayList<VehicleStyleInfoBean.Style> dataList;
	}
}
