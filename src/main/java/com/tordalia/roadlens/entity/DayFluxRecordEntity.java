/*
 * Server reply whose detail holds the used-flux records for each day.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;
import java.util.List;

public class DayFluxRecordEntity extends SuperInfo {
	public DetailBean detail;

	public static class DetailBean {
		public ArrayList<DayFluxRecord> fluxRecordList;
	}
}
