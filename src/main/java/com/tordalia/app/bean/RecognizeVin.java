/*
 * Holds the brand, product and style names with their ids, plus engine, transmission and fuel
 * strings, under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class RecognizeVin extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String brandName;
		public String productName;
		public String styleName;
		public String brandId;
		public String productId;
		public String styleId;
		public String engineDisplacement;
		public String transmissionType;
		public String fuelType;
	}
}
