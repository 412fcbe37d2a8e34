/*
 * Groups staff by department. Each detail.dataList entry pairs a department name with a staffList
 * of people, each with an id, name, phone and picture URL.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class StaffListBean extends OFBaseBean {
	public DetailBean detail;

	public static class StaffList {
		public String userId;
		public String name;
		public String phone;
		public String picUrl;
	}

	public static class DetailBean {
		public List<DataListBean> dataList;

		public static class DataListBean {
			public String deptName;
			public List<StaffList> staffList;
		}
	}
}
