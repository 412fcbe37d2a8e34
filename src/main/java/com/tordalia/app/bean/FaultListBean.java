package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.network.OFBaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FaultListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Fault {
		public String tcCode;
		public String tcMsg;
		public String tcReportTime;

		/**
		 * tcReportTime (yyyy-MM-dd HH:mm:ss) as a Date; the current time when it is empty or unparsable.
		 */
		public Date getTcReportTime() {
			try {
				if (!TextUtils.isEmpty(tcReportTime)) {
					return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(tcReportTime);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return new Date();
		}
	}

	public static class DetailBean {
		public List<Fault> troubleCodeList;
	}
}
