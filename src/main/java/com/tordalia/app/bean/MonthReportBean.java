/*
 * Nests two list levels. detail.reportList holds groups, and each group's list holds single
 * reports with a recId, readStatus, plate, title and month. Reaching one report takes two indexes.
 */
package com.tordalia.app.bean;

import com.tordalia.network.OFBaseBean;
import java.util.List;

public class MonthReportBean extends OFBaseBean {
	public DetailBean detail;

	public static class DetailBean {
		public List<MonthReportBean.DetailBean.ReportListBean> reportList;

		public static class ReportListBean {
			public List<MonthReportBean.DetailBean.ReportListBean.ListBean> list;

			public static class ListBean {
				public String recId;
				public String readStatus;
				public String licensePlateNo;
				public String title;
				public String reportMonth;
			}
		}
	}
}
