/*
 * Holds a scanned code's type and an attrs object of account fields. In attrs, isFirstLogin is an
 * int and every other field is a String.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;

public class ScanQRCodeBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public String QRCodeType;
		public AttrsBean attrs;

		public static class AttrsBean {
			public String userName;
			public String password;
			public String status;
			public int isFirstLogin;
			public String plateNo;
		}
	}
}
