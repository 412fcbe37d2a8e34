/*
 * Carries one nested detail whose only field is a mobile string.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GenMobileVerifyCodeV2Bean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String mobile;
	}
}
