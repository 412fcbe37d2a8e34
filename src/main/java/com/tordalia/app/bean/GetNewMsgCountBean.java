/*
 * Holds msgTypes and count as two separate string lists, with nothing in the class linking their
 * entries.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class GetNewMsgCountBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<String> msgTypes;
		public List<String> count;
	}
}
