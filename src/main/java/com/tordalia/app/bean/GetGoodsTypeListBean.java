/*
 * Lists goods types under detail.list, each with an id, a name and an imgUrl string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class GetGoodsTypeListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Type {
		public String imgUrl;
		public String name;
		public String id;
	}

	public static class DetailBean {
		public List<Type> list;
	}
}
