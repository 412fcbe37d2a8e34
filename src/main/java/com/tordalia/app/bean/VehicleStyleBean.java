/*
 * Lists vehicle styles under detail.dataList. Each gives a name, id, displacement and transmission
 * type as Strings, held in a List rather than an ArrayList.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class VehicleStyleBean extends OFBaseBean {
	public DetailBean detail;

	public static class VehicleStyle {
		public String styleName;
		public String displacement;
		public String styleId;
		public String transmissionType;
	}

	public static class DetailBean {
		public List<VehicleStyleBean.VehicleStyle> dataList;
	}
}
