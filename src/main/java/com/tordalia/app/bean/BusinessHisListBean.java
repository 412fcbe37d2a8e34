package com.tordalia.app.bean;

import android.text.TextUtils;

import com.tordalia.network.OFBaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BusinessHisListBean extends OFBaseBean {
	public DetailBean detail;

	public static class Business {
		public String topic;
		public String type;
		public String cost;
		public String content;
		public String handleDate;

		/**
		 * handleDate (yyyy-MM-dd) as a Date; the current time when it is empty or unparsable.
		 */
		public Date getDate() {
			try {
				if (!TextUtils.isEmpty(handleDate)) {
					return new SimpleDateFormat("yyyy-MM-dd").parse(handleDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return new Date();
		}
	}

	public static class DetailBean {
		public List<Business> vehicleBusinessHisList;
	}
}
