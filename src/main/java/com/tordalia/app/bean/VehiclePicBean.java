/*
 * Lists images under detail.dataList. dispalyOrder is a zero-padded string such as "0001", so
 * comparing the strings gives numeric order only while all values share the same width.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

public class VehiclePicBean extends OFBaseBean {
	
	/**
	 * detail : {"dataList":[{"imageId":"6176356144618","imageUrl":"...","dispalyOrder":"0001"}]}
	 */

	public DetailEntity detail;

	public static class DetailEntity {
		/**
		 * imageId : 6176356144618
		 * dispalyOrder : 0001
		 */

		public List<DataListEntity> dataList;

		public static class DataListEntity {
			public String imageId;
			public String imageUrl;
			public String dispalyOrder;
		}
	}
}
