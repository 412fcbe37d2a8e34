/*
 * Response model for online booking history: Item holds one booking with its status code, dates
 * and evaluation fields. Its helpers turn the status into a string resource and the date texts
 * into Date objects.
 */
package com.tordalia.app.bean;

import android.text.TextUtils;

import com.apai.xfinder4personal.R;
import com.tordalia.network.OFBaseBean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OnlineBookingHisBean extends OFBaseBean {

	public Detail detail;
	/**
	 * Both formats are static, so all Items share one parser per pattern; FORMAT reads bookDate,
	 * and FORMAT2 reads serviceTime.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static final SimpleDateFormat FORMAT2 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static class Detail {
		public ArrayList<Item> list;
	}

	public static class Item implements Serializable {
		public String authName;

		public String bookId;

		public String bookType;

		/**
		 * 0待预约   1预约成功   2预约失败  
		 */
		public String status;

		public String bookDate;

		public String scoreNote;

		public String evaluationTime;

		public String evaluationStatus;

		public String evaluationNote;

		public String logoPath;

		public String evaluationAttitude;

		public String evaluationQuality;

		public String serviceTime;

		/**
		 * "0".equals(status) is null-safe, so a null status, or any code other than 0, 1 or 2,
		 * yields R.string.other.
		 */
		public int getStatus() {
			if ("0".equals(status)) {
				return R.string.subscribing;
			} else if ("1".equals(status)) {
				return R.string.subscribe_succeed;
			} else if ("2".equals(status)) {
				return R.string.subscribe_failed;
			}
			return R.string.other;
		}
		
		/**
		 * Returns the current time both when bookDate is empty and when it fails to parse, so
		 * callers cannot tell either case from a real date; parse(String) may stop early, so
		 * trailing text after the day is ignored.
		 */
		public Date getDate(){
			try {
				if(TextUtils.isEmpty(bookDate)){
					return new Date();
				}
				return FORMAT.parse(bookDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return new Date();
		}
		
		/**
		 * Unlike getDate, returns null for an empty or unparseable serviceTime, which must include
		 * the time of day to match FORMAT2.
		 */
		public Date getServiceTime(){
			try {
				if(TextUtils.isEmpty(serviceTime)){
					return null;
				}
				return FORMAT2.parse(serviceTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
