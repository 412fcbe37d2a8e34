/*
 * Response model for the product matched to a VIN, with brand, product, series, transmission and
 * engine displacement; both levels are Serializable.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;

public class LfpVinProductlistBean extends OFBaseBean implements Serializable{
	public DetailEntity	detail;

	public static class DetailEntity implements Serializable{
		public String		vin;
		public String		brandId;
		public String		brandName;
		public String		productId;
		public String		productName;
		public String		seriesName;
		public String		transmissiontype;
		public String		enginedisplacement;
	}
}
