package com.tordalia.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses date text in the app's fixed styles.
 */
public class DateUtils {

	public enum DateStyle {
		YYYY_MM_DD_HH_MM_SS("yyyy-MM-dd HH:mm:ss");

		private final String value;

		DateStyle(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/** The date the text gives in the style; null when it does not parse. */
	public static Date StringToDate(String date, DateStyle style) {
		try {
			return new SimpleDateFormat(style.getValue(), Locale.getDefault()).parse(date);
		} catch (Exception e) {
			return null;
		}
	}
}
