/*
 * Response model holding an auth phone and a mobile phone number as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class GetSelectMobilePhoneBean extends OFBaseBean {

	public DetailBean	detail;

	public static class DetailBean {

		public String	authPhone;
		public String	mobilePhone;
	}
}
