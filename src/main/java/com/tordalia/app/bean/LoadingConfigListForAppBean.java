/*
 * Response model for loading screen entries: dataList items with id, picture URL, title, and start
 * and end times, plus one pushTime for the list.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.ArrayList;

public class LoadingConfigListForAppBean extends OFBaseBean{

	public Detail detail;
	
	
	public static class LoaddingInfo{
		
		public String infoId;
		
		public String picUrl;
		
		public String title;
		
		public String startTime;
		
		public String endTime;

	}
	
	public static class Detail{
		
		public ArrayList<LoaddingInfo> dataList;
		
		public String pushTime;
		
	}
}
