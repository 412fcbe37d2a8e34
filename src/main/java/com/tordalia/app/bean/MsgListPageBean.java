/*
 * Response model for a message list: each MsgItem holds a time, ids, a location as lat and lng
 * strings, a voice flag, a type and the message text.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

import java.util.ArrayList;

public class MsgListPageBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {

		public ArrayList<MsgItem> msgList;

	}

	public static class MsgItem {

		public String time;

		public String vid;

		public String lng;

		public String objId;

		public String recUid;

		public String lat;

		public String voiceOpen;

		public String msgType;

		public String msg;

		public String relationId;
	}
}
