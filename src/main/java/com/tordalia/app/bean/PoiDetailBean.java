/*
 * Response model for one point of interest: name, category, address and city, coordinates,
 * contacts, service hours, licence, approval status and images, all strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class PoiDetailBean extends OFBaseBean{

	public Detail detail;
	
	public static class Detail{
		
		public String city;

		public String fax;

		/**
		 * A string also named detail inside Detail, read as bean.detail.detail.
		 */
		public String detail;

		public String zipcode;

		public String logo;

		public String address;

		public String keywords;

		public String poiImg;

		public String licenseImg;

		public String updateTime;

		public String serviceTimeEnd;

		public String latitude;

		public String licenseNo;

		public String serviceTimeStart;

		public String dataFrom;

		public String longitude;

		public String businessArea;

		public String email;

		public String displayName;

		public String businessScope;

		public String poiId;

		public String addressArea;

		public String cityCode;

		/**
		 * poi_img2 to poi_img5 are the only snake_case fields, and poiImg is a separate field from
		 * them.
		 */
		public String poi_img2;

		public String categoryId;

		public String website;

		public String poi_img4;

		public String poi_img3;

		public String categoryName;

		public String legalPerson;

		public String poi_img5;

		public String approveDesc;

		public String poiName;

		public String approveName;

		public String createTime;

		public String serviceConsultant;

		public String mobilephone;

		public String approveStatus;

		public String telephone2;

		public String approveTime;

		public String telephone;
		
	}
}
