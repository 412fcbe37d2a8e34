/*
 * Keeps lists of report entries keyed by string in mapTimeData, next to a separate string list in
 * mTime; both are created empty when the object is built.
 */
package com.tordalia.app.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportListDataBean {

	public Map<String, List<MonthReportBean.DetailBean.ReportListBean.ListBean>> mapTimeData = new HashMap<>();
	public List<String> mTime = new ArrayList<>();
}
