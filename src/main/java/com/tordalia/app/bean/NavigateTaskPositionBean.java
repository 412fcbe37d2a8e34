/*
 * Holds positions under detail: current has both a receiver and a sender, while init has only a
 * sender.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class NavigateTaskPositionBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public CurrentBean current;
		public InitBean init;
		public String status;

		/**
		 * Both current positions reuse SenderBean, so receiver has the same latitude and longitude
		 * strings.
		 */
		public static class CurrentBean {
			public SenderBean receiver;
			public SenderBean sender;
		}

		public static class InitBean {
			public SenderBean sender;
		}

		/** A position (sender or receiver) of the task. */
		public static class SenderBean {
			public String latitude;
			public String longitude;
		}
	}
}
