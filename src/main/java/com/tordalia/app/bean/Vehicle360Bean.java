/*
 * Lists images under detail.dataList, each with an int dispalyOrder, an imageId and an imageUrl.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.List;

public class Vehicle360Bean extends OFBaseBean {

	public static class Vehicle360Img{
		public int dispalyOrder; 
		public String imageId;
		public String imageUrl;
	}
	
	public static class Detail{
		public List<Vehicle360Img> dataList;
	}
	
	public  Detail detail;
}
