/*
 * Response model for a store list: detail holds an operator corp id and dataList entries, each
 * with its own operator corp id, store id and name; both nested classes are Serializable.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.util.List;

public class AllStoreListBean extends OFBaseBean {

	public DetailEntity	detail;

	public static class DetailEntity implements Serializable {
		public String						operatorCorpId;
		public List<DataListEntity>			dataList;

		public static class DataListEntity implements Serializable {
			public String				operatorCorpId;
			public String				storeId;
			public String				storeName;
		}
	}
}
