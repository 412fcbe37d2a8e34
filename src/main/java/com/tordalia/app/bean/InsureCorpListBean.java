/*
 * Lists Insure entries under detail.corpList, each with a name, an icon and a URL. The field name
 * matches InsuranceCorpListBean, but the element type differs, so the two beans are not
 * interchangeable.
 */
package com.tordalia.app.bean;

import com.tordalia.app.bean.InsureCorpListBean.Insure;
import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class InsureCorpListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Insure {
		public String insureUrl;
		public String insureIcon;
		public String name;
	}

	public static class DetailBean {
		public ArrayList<Insure> corpList;
	}
}
