/*
 * Lists corporations under detail.corpList, each with a name and a corpId. InsureCorpListBean uses
 * the same field name for a different entry type.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;

public class InsuranceCorpListBean extends OFBaseBean {
	public DetailBean detail;

	public static class CorpInfo {
		public String name;
		public String corpId;
	}

	public static class DetailBean {
		public ArrayList<InsuranceCorpListBean.CorpInfo> corpList;
	}
}
