/*
 * Lists insurance entries under detail.dataList, each pairing an insuranceName with an
 * insuranceUrl string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class InsuranceBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<DataListBean> dataList;

		public static class DataListBean {
			public String insuranceName;
			public String insuranceUrl;
		}
	}
}
