/*
 * Its detail type declares no fields, so detail carries no data here.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class StartPaymentBean extends OFBaseBean {
	public StartPaymentBean.DetailBean detail;

	public static class DetailBean {
	}
}
