/*
 * Lists past destinations under detail.list. Each has a full and a short destination text, plus
 * the rescue address position as doubles.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class queryHisDestinationBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<ListBean> list;

		public static class ListBean {
			public String destination;
			public String simpleDestination;
			public double rescueAddrLat;
			public double rescueAddrLon;
		}
	}
}
