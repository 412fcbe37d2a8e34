/*
 * Response model holding a single app configuration value as a string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class QueryAppConfigBean extends OFBaseBean {

	
	public Detail	detail;
	
	public static class Detail {

		
		public String appValue;
	}
}
