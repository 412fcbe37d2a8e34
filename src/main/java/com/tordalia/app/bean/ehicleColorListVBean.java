/*
 * Same shape as VehicleColorListBean: color entries sit under detail.dataList, and displayOrder is
 * declared as a string despite the numeric sample, so sorting by it needs a parse.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

public class ehicleColorListVBean  extends OFBaseBean {

	/**
	 * detail : {"dataList":[{"colorName":"优雅白","displayOrder":1,"colorId":"123"}]}
	 */

	public DetailEntity detail;

	public static class DetailEntity {
		/**
		 * colorName : 优雅白
		 * displayOrder : 1
		 * colorId : 123
		 */

		public List<DataListEntity> dataList;

		public static class DataListEntity {
			public String colorName;
			public String displayOrder;
			public String colorId;
		}
	}
}
