/*
 * Response model for payment options: detail lists sellers and packages with price, period and
 * contract end date, plus the pay target and its name, all strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.ArrayList;

public class OrderPaymentPackageListBean extends OFBaseBean{

	public Detail detail;
	
	public static class SellerInfo{
		
		public String sellerId;
		
		public String system;
	}
	
	public static class PackageInfo{
		
		public String remark;
		
		public String price;
		
		public String packageId;
		
		public String orderContractEndDate;
		
		public String packageName;
		
		public String packageDetail;
		
		public String servicePeriodAmount;
		
	}
	
	public static class Detail{
		
		public ArrayList<SellerInfo> sellerList;
		
		public ArrayList<PackageInfo> packageList;
		
		public String payTarget;
		
		public String payTargetName;
	}
}
