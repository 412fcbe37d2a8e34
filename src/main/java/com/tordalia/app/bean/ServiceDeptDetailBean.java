/*
 * Describes one department under detail: name, note, address, contact phone and a type, all
 * Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ServiceDeptDetailBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String deptName;
		public String note;
		public String address;
		public String contactPhone;
		public String type;
	}
}
