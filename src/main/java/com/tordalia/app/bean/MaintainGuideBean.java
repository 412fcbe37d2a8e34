/*
 * Lists guides under detail.guideList. Each MaintainGuide has a name and a list of item strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.ArrayList;
import java.util.List;

public class MaintainGuideBean extends OFBaseBean {
	public DetailBean detail;

	public static class MaintainGuide {
		public List<String> item;
		public String name;
	}

	public static class DetailBean {
		public ArrayList<MaintainGuide> guideList;
	}
}
