/*
 * Holds search hits under detail.dataList, an ArrayList of entries that each give a name, an lpno
 * and a user id.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class SearchUserOrVehBean extends OFBaseBean {
	public DetailBean detail;

	public static class DataBean {
		public String name;
		public String lpno;
		public String userId;
	}

	public static class DetailBean {
		public ArrayList<SearchUserOrVehBean.DataBean> dataList;
	}
}
