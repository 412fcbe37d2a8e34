package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class CheckeMobileValidatePassBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public int pass;
	}
}
