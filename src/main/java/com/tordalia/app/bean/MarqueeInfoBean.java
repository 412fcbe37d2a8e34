/*
 * Holds the marquee content, URL, id and frequency under detail. The frequency is a String, not a
 * number.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class MarqueeInfoBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String marqueeContent;
		public String marqueeUrl;
		public String marqueeFrequency;
		public String marqueeId;
	}
}
