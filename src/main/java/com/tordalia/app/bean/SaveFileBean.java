/*
 * Returns one value under detail: the URL of a saved file.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class SaveFileBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String fileUrl;
	}
}
