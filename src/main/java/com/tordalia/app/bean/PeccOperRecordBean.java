/*
 * Holds lpno, engineNumber, vin and cityId under detail, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class PeccOperRecordBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String lpno;
		public String engineNumber;
		public String vin;
		public String cityId;
	}
}
