/*
 * Lists points records under detail.list. Each is a name, a time and a points amount, all Strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class WebPointsRecordBean extends OFBaseBean {
	public DetailBean detail;

	public static class RecordList {
		public String name;
		public String time;
		public String points;
	}

	public static class DetailBean {
		public List<RecordList> list;
	}
}
